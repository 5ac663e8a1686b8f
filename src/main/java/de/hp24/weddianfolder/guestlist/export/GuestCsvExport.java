/*
 * Renders the export model as CSV text: a fixed German header row, then one row per guest in the
 * iteration order of the guest map. Each row combines the guest's own fields with the status and
 * invitation details looked up by the same guest key. Guests without a status or details still get
 * a row, with those cells blank. The constructor flag chooses the separator.
 */
package de.hp24.weddianfolder.guestlist.export;

import de.hp24.data.InviteStatus;
import de.hp24.weddianfolder.guestlist.Guest;
import de.hp24.weddianfolder.guestlist.invitation.InvitationStatus;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.supercsv.io.CsvListWriter;
import org.supercsv.io.ICsvListWriter;
import org.supercsv.prefs.CsvPreference;

public class GuestCsvExport {

    private GuestExportModel guestExportModel;
    /**
     * True selects comma-separated output, false semicolon-separated output.
     */
    private boolean commaCsv;

    public GuestCsvExport(GuestExportModel guestExportModel, boolean commaCsv) {
        this.guestExportModel = guestExportModel;
        this.commaCsv = commaCsv;
    }

    private List<String> createHeader() {
        List<String> header = new ArrayList<>();
        header.add("Nachname");
        header.add("Vorname");
        header.add("Beziehung");
        header.add("Telefon");
        header.add("Strasse");
        header.add("PLZ");
        header.add("Ort");
        header.add("Status");
        header.add("Anzahl Erwachsene");
        header.add("Anzahl Kinder");
        header.add("Tisch");
        header.add("Anmerkungen");
        return header;
    }

    public String toCsv() {
        StringWriter stringWriter = new StringWriter();
        try {
            // Super CSV's Excel preference separates with commas, the north-Europe one with
            // semicolons.
            ICsvListWriter writer = new CsvListWriter(stringWriter, commaCsv ? CsvPreference.EXCEL_PREFERENCE : CsvPreference.EXCEL_NORTH_EUROPE_PREFERENCE);
            writer.write(createHeader());
            for (Map.Entry<String, Guest> entry : guestExportModel.getGuests().entrySet()) {
                writer.write(createGuestEntry(entry.getKey(), entry.getValue()));
            }
            // Closing flushes the writer, so the string is read only after this point.
            writer.close();
        } catch (IOException e) {
            // Wrapping the IOException lets callers use toCsv without handling a checked
            // exception.
            throw new RuntimeException(e);
        }
        return stringWriter.toString();
    }

    private List<?> createGuestEntry(String guestKey, Guest guest) {
        List<String> entry = new ArrayList<>();
        entry.add(guest.getLastName());
        entry.add(guest.getFirstName());
        entry.add(guest.getGuestType());
        entry.add(guest.getPhone());
        entry.add(guest.getStreet());
        entry.add(guest.getZip());
        entry.add(guest.getCity());
        // If there is no status for this key, the cell is empty; each of the four handled statuses
        // writes its German label.
        InviteStatus inviteStatus = guestExportModel.getStatusPerGuest().get(guestKey);
        if (inviteStatus != null) {
            switch (inviteStatus) {
                case PLANNED:
                    entry.add("eingeplant");
                    break;
                case INVITED:
                    entry.add("eingeladen");
                    break;
                case ACCEPTED:
                    entry.add("zugesagt");
                    break;
                case REJECTED:
                    entry.add("abgesagt");
                    break;
            }
        } else {
            entry.add("");
        }
        InvitationStatus invitationStatus = guestExportModel.getDetailsPerGuest().get(guestKey);
        if (invitationStatus != null) {
            // Missing counts fall back to defaults: null adults become "1" and null kids become
            // "0".
            entry.add(getNumberSafe(invitationStatus.getAdults(), "1"));
            entry.add(getNumberSafe(invitationStatus.getKids(), "0"));
            entry.add(invitationStatus.getTable());
            entry.add(invitationStatus.getDesc());
        } else {
            entry.add("");
            entry.add("");
            entry.add("");
            entry.add("");
        }
        return entry;
    }

    /**
     * Returns the number's decimal string, or the given default when the number is null.
     */
    private String getNumberSafe(Integer number, String defaultValue) {
        return number != null ? number.toString() : defaultValue;
    }

}
