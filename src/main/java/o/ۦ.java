package o;

/**
 * The server's address, from the setting numi.server (a system property), and the extras key
 * under which the search type travels to ResultActivity.
 */
public class ۦ {
    public static String ͺ = System.getProperty("numi.server", "http://localhost:8080/");

    public static String ᐧ() {
        return "searchtype";
    }
}
