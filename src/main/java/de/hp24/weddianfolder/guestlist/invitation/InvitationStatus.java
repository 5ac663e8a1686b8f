package de.hp24.weddianfolder.guestlist.invitation;

/**
 * Firebase bean of one guest's invitation details under
 * guestlist/{folder}/invitations/{event}/{STATUS}/{guest}. The node also holds the copied
 * firstName, lastName and guestType of the guest.
 */
public class InvitationStatus {
    /**
     * Integer rather than int, so a missing count reads as null. The edit screen then shows 1
     * adult and 0 kids.
     */
    private Integer adults;
    private Integer kids;
    private String table;
    private String desc;

    /**
     * Firebase needs the no-argument constructor to build the bean from a snapshot.
     */
    public InvitationStatus() {
    }

    public Integer getAdults() {
        return adults;
    }

    public void setAdults(Integer adults) {
        this.adults = adults;
    }

    public Integer getKids() {
        return kids;
    }

    public void setKids(Integer kids) {
        this.kids = kids;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
