package model;

/**
 * One number on the auto-removal list and when it was added.
 */
public class ContactLogEntry {
    private final String name;
    private final String number;
    private final String date;

    public ContactLogEntry(String name, String number, String date) {
        this.name = name;
        this.number = number;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getDate() {
        return date;
    }
}
