package dalravex.cardrec;

/**
 * Looks up a resource id by name in the R class of the host package, e.g. ("com.exmidea", "id",
 * "decode_succeeded"). Returns 0 when the package, type or name is unknown.
 */
final class ViewUtil {
    static int getResourseIdByName(String packageName, String className, String name) {
        try {
            Class<?> r = Class.forName(packageName + ".R$" + className);
            return r.getField(name).getInt(null);
        } catch (Exception e) {
            DebugLog.e(e.getMessage());
            return 0;
        }
    }
}
