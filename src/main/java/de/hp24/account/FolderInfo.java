/*
 * Plain holder for two text values, a wedding date and a bridal couple, each with a getter and a
 * setter.
 */
package de.hp24.account;

public class FolderInfo {
    private String weddingDate;
    private String bridalCouple;

    public String getWeddingDate() {
        return weddingDate;
    }

    public void setWeddingDate(String weddingDate) {
        this.weddingDate = weddingDate;
    }

    public String getBridalCouple() {
        return bridalCouple;
    }

    public void setBridalCouple(String bridalCouple) {
        this.bridalCouple = bridalCouple;
    }
}
