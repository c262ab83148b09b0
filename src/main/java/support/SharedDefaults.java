package support;

/**
 * Defaults shared by every table; created once, by the first table.
 */
public class SharedDefaults {
    public static SharedDefaults instance;
}
