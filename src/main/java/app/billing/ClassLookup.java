package app.billing;

/**
 * Loads a class by its name.
 */
public class ClassLookup {
    public static Class<?> loadClass(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }
}
