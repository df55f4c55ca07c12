package brateren.drop.beauty;

public class AppSettings {
    static boolean bgmOn;
    // The ad-removal purchase; nothing in this project makes it, so it stays false.
    static boolean adRemoved;
}
