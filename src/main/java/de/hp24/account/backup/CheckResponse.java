/*
 * Holds the lastBackup timestamp, read by BackupActivity as epoch milliseconds.
 */
package de.hp24.account.backup;

public class CheckResponse
{
    private long lastBackup;

    public long getLastBackup()
    {
        return lastBackup;
    }

    public void setLastBackup(long lastBackup)
    {
        this.lastBackup = lastBackup;
    }
}
