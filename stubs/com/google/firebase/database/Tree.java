// Stand-in for the Firebase Realtime Database client: the in-memory tree behind the stand-in classes, kept in a JSON file.
// It also stands in for the server functions that count likes (see countLikesLocked) and keep the
// wall's like and follow indexes (see indexLocked).
package com.google.firebase.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Nodes are null, Boolean, Long, Double, String or a LinkedHashMap of non-empty children, as in the
 * real database: whole numbers read back as Long, lists are stored as maps keyed "0", "1", ...
 * Every write is saved to the file and reaches the value listeners on the main looper.
 */
final class Tree {
    static final Object LOCK = new Object();
    private static Tree instance;
    private static File fileOverride;

    private final File file;
    private Map<String, Object> root = new LinkedHashMap<>();
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    private Tree(File file) {
        this.file = file;
        if (file != null && file.isFile()) {
            try {
                String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                Object loaded = normalize(fromJson(new JSONObject(json)), 0);
                if (loaded instanceof Map) root = cast(loaded);
            } catch (IOException | JSONException e) {
                Log.w("FirebaseDatabase", "Cannot read " + file + ", starting empty", e);
            }
        }
    }

    static Tree get() {
        synchronized (LOCK) {
            if (instance == null) {
                File f = fileOverride;
                if (f == null) {
                    Context context = com.google.firebase.FirebaseApp.context();
                    if (context != null) f = new File(context.getFilesDir(), "firebase-database.json");
                }
                instance = new Tree(f);
            }
            return instance;
        }
    }

    /** Points the store at another file (or none, for memory only) and reloads it. */
    static void useFile(File file) {
        synchronized (LOCK) {
            fileOverride = file;
            instance = null;
        }
    }

    // ---- paths ----

    static List<String> parse(List<String> base, String path) {
        List<String> out = new ArrayList<>(base);
        for (String s : path.split("/")) {
            if (s.isEmpty()) continue;
            if (s.matches(".*[.#$\\[\\]].*")) {
                throw new DatabaseException("Invalid Firebase Database path: " + path
                        + ". Paths must not contain '.', '#', '$', '[', or ']'");
            }
            out.add(s);
        }
        return Collections.unmodifiableList(out);
    }

    private static boolean overlaps(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    // ---- reads and writes ----

    Object read(List<String> path) {
        synchronized (LOCK) {
            Object node = root;
            for (String key : path) {
                if (!(node instanceof Map)) return null;
                node = ((Map<?, ?>) node).get(key);
            }
            return node;
        }
    }

    /** Sets the node at path; null or an empty map removes it and prunes emptied parents. */
    void write(List<String> path, Object value) {
        Object node = normalize(value, 0);
        List<String> counted, indexed;
        synchronized (LOCK) {
            writeLocked(path, node);
            counted = countLikesLocked(path);
            indexed = indexLocked(path);
            save();
        }
        changed(path);
        if (counted != null) changed(counted);
        if (indexed != null) changed(indexed);
    }

    void update(List<String> path, Map<?, ?> updates) {
        List<List<String>> paths = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Map.Entry<?, ?> e : updates.entrySet()) {
            paths.add(parse(path, String.valueOf(e.getKey())));
            values.add(normalize(e.getValue(), 0));
        }
        List<List<String>> counted = new ArrayList<>();
        synchronized (LOCK) {
            // Applies the entries in the map's order, so a later path inside an earlier one
            // overwrites part of it; the real client rejects an update in which one path is an
            // ancestor of another.
            for (int i = 0; i < paths.size(); i++) writeLocked(paths.get(i), values.get(i));
            for (List<String> p : paths) {
                List<String> c = countLikesLocked(p);
                if (c != null) counted.add(c);
                c = indexLocked(p);
                if (c != null) counted.add(c);
            }
            save();
        }
        for (List<String> p : paths) changed(p);
        for (List<String> p : counted) changed(p);
    }

    /**
     * Stands in for the server function that counts likes: a change under post-likes/<post> sets
     * posts/<post>/lc to the number of users whose like is stored there, when that post exists.
     * Returns the path it set, or null.
     */
    private List<String> countLikesLocked(List<String> changedPath) {
        if (changedPath.size() < 2 || !"post-likes".equals(changedPath.get(0))) return null;
        String postId = changedPath.get(1);
        if (!(read(List.of("posts", postId)) instanceof Map)) return null;
        Object likes = read(List.of("post-likes", postId));
        long count = likes instanceof Map ? ((Map<?, ?>) likes).size() : 0;
        List<String> countPath = List.of("posts", postId, "lc");
        writeLocked(countPath, count);
        return countPath;
    }

    /**
     * Stands in for the server functions that keep the indexes FirebaseRepository.loadPostList reads
     * (post id to a time): a change under post-likes/<post>/<uid> sets profile-likes/<uid>/<post> to
     * the time of that user's like, or removes it with the like; a change of
     * profile-follow/<me>/pr/<author> sets profile-follow/<me>/po/<post> to the createdDate of each
     * post of that author, or removes them on unfollow. Returns the path it set, or null.
     */
    private List<String> indexLocked(List<String> changedPath) {
        if (changedPath.size() >= 3 && "post-likes".equals(changedPath.get(0))) {
            String postId = changedPath.get(1), uid = changedPath.get(2);
            Object likes = read(List.of("post-likes", postId, uid));
            Long time = null;
            if (likes instanceof Map) for (Object like : ((Map<?, ?>) likes).values()) {
                Object t = like instanceof Map ? ((Map<?, ?>) like).get("createdDate") : null;
                if (t instanceof Long && (time == null || (Long) t > time)) time = (Long) t;
            }
            List<String> indexPath = List.of("profile-likes", uid, postId);
            writeLocked(indexPath, time);
            return indexPath;
        }
        if (changedPath.size() < 4 || !"profile-follow".equals(changedPath.get(0)) || !"pr".equals(changedPath.get(2))) return null;
        String me = changedPath.get(1), author = changedPath.get(3);
        boolean following = read(List.of("profile-follow", me, "pr", author)) != null;
        Object posts = read(List.of("posts"));
        if (posts instanceof Map) for (Map.Entry<String, Object> e : Tree.<Object>cast(posts).entrySet()) {
            Object post = e.getValue();
            if (post instanceof Map && author.equals(((Map<?, ?>) post).get("authorId"))) {
                writeLocked(List.of("profile-follow", me, "po", e.getKey()), following ? ((Map<?, ?>) post).get("createdDate") : null);
            }
        }
        return List.of("profile-follow", me, "po");
    }

    private void writeLocked(List<String> path, Object node) {
        if (path.isEmpty()) {
            root = node instanceof Map ? cast(node) : new LinkedHashMap<>();
            return;
        }
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> current = root;
        for (int i = 0; i < path.size() - 1; i++) {
            parents.add(current);
            Object child = current.get(path.get(i));
            if (!(child instanceof Map)) {
                if (node == null) return;
                child = new LinkedHashMap<String, Object>();
                current.put(path.get(i), child);
            }
            current = cast(child);
        }
        String last = path.get(path.size() - 1);
        if (node == null) current.remove(last);
        else current.put(last, node);
        // prune maps that the removal left empty
        for (int i = path.size() - 2; i >= 0 && current.isEmpty(); i--) {
            Map<String, Object> parent = parents.get(i);
            parent.remove(path.get(i));
            current = parent;
        }
    }

    private void save() {
        if (file == null) return;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory()) dir.mkdirs();
            File tmp = new File(file.getPath() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(toJson(root).toString().getBytes(StandardCharsets.UTF_8));
            }
            if (!tmp.renameTo(file)) throw new IOException("rename failed");
        } catch (IOException | JSONException e) {
            Log.w("FirebaseDatabase", "Cannot save " + file, e);
        }
    }

    // ---- transactions ----

    void transaction(DatabaseReference ref, Transaction.Handler handler) {
        List<String> path = ref.path;
        DatabaseError error = null;
        boolean committed = false;
        List<String> counted = null, indexed = null;
        synchronized (LOCK) {
            MutableData data = new MutableData(plain(read(path)));
            try {
                // Runs doTransaction exactly once, on the calling thread and while holding LOCK;
                // the real client runs it on its own thread and may run it again when the data
                // changes underneath.
                Transaction.Result result = handler.doTransaction(data);
                if (result != null && result.success) {
                    writeLocked(path, normalize(result.data.value, 0));
                    counted = countLikesLocked(path);
                    indexed = indexLocked(path);
                    save();
                    committed = true;
                }
            } catch (RuntimeException e) {
                error = new DatabaseError(-11, "User code called from the Firebase Database runloop threw an exception:\n" + e);
            }
        }
        if (committed) changed(path);
        if (counted != null) changed(counted);
        if (indexed != null) changed(indexed);
        final DatabaseError err = error;
        final boolean done = committed;
        final DataSnapshot snapshot = err == null ? snapshot(ref, Query.DEFAULT) : null;
        post(() -> handler.onComplete(err, done, snapshot));
    }

    // ---- listeners ----

    static final class Registration {
        final com.google.firebase.database.Query query;
        final ValueEventListener listener;
        final boolean once;
        volatile boolean removed;
        boolean scheduled;
        boolean delivered;
        Object last;

        Registration(com.google.firebase.database.Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }

    void listen(com.google.firebase.database.Query query, ValueEventListener listener, boolean once) {
        Registration r = new Registration(query, listener, once);
        if (!once) registrations.add(r);
        schedule(r);
    }

    void unlisten(com.google.firebase.database.Query query, ValueEventListener listener) {
        for (Registration r : registrations) {
            if (r.listener == listener && r.query.path.equals(query.path)) {
                r.removed = true;
                registrations.remove(r);
            }
        }
    }

    private void changed(List<String> path) {
        for (Registration r : registrations) {
            if (overlaps(r.query.path, path)) schedule(r);
        }
    }

    private void schedule(Registration r) {
        synchronized (r) {
            if (r.scheduled) return;
            r.scheduled = true;
        }
        post(() -> {
            synchronized (r) {
                r.scheduled = false;
            }
            if (r.removed) return;
            DataSnapshot snap = snapshot(r.query.ref(), r.query.spec);
            Object value = snap.node;
            if (!r.once) {
                synchronized (r) {
                    if (r.delivered && equalNodes(r.last, value)) return;
                    r.delivered = true;
                    r.last = value;
                }
            }
            r.listener.onDataChange(snap);
        });
    }

    static void post(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main == null) r.run();
        else new Handler(main).post(r);
    }

    // ---- queries ----

    /** The parameters a query was built with; the order of the builder calls does not matter. */
    static final class Query {
        static final Query DEFAULT = new Query(null, false, null, false, null, 0);
        final String orderByChild; // null: by key, "": by value
        final boolean byValue;
        final Object endAt;
        final boolean hasEndAt;
        final Object equalTo;
        final int limitToLast;

        Query(String orderByChild, boolean byValue, Object endAt, boolean hasEndAt, Object equalTo, int limitToLast) {
            this.orderByChild = orderByChild;
            this.byValue = byValue;
            this.endAt = endAt;
            this.hasEndAt = hasEndAt;
            this.equalTo = equalTo;
            this.limitToLast = limitToLast;
        }

        boolean isDefault() {
            return orderByChild == null && !byValue && !hasEndAt && equalTo == null && limitToLast == 0;
        }

        Object orderValue(String key, Object child) {
            if (byValue) return child;
            if (orderByChild != null) {
                Object node = child;
                for (String k : parse(Collections.emptyList(), orderByChild)) {
                    node = node instanceof Map ? ((Map<?, ?>) node).get(k) : null;
                }
                return node;
            }
            return key;
        }
    }

    DataSnapshot snapshot(DatabaseReference ref, Query q) {
        synchronized (LOCK) {
            Object node = copy(read(ref.path));
            if (q.isDefault()) return new DataSnapshot(ref, node, false);
            if (!(node instanceof Map)) return new DataSnapshot(ref, null, true);
            List<Map.Entry<String, Object>> entries = new ArrayList<>(Tree.<Object>cast(node).entrySet());
            // Without an orderBy call this stub orders and filters by key, whereas the real client
            // then uses the priority index and compares equalTo and endAt with priorities.
            boolean byKey = q.orderByChild == null && !q.byValue;
            Comparator<Map.Entry<String, Object>> order = (x, y) -> {
                int c = byKey ? 0 : compareValues(q.orderValue(x.getKey(), x.getValue()), q.orderValue(y.getKey(), y.getValue()));
                return c != 0 ? c : compareKeys(x.getKey(), y.getKey());
            };
            entries.sort(order);
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : entries) {
                Object v = q.orderValue(e.getKey(), e.getValue());
                if (q.equalTo != null && compareValues(v, q.equalTo) != 0) continue;
                // Under key order a numeric endAt drops every child, since keys are strings and
                // strings rank above numbers; the real client refuses such a query when endAt is
                // called.
                if (q.hasEndAt && compareValues(v, q.endAt) > 0) continue;
                out.put(e.getKey(), e.getValue());
            }
            if (q.limitToLast > 0 && out.size() > q.limitToLast) {
                Iterator<String> it = out.keySet().iterator();
                for (int drop = out.size() - q.limitToLast; drop > 0; drop--) {
                    it.next();
                    it.remove();
                }
            }
            return new DataSnapshot(ref, out.isEmpty() ? null : out, true);
        }
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (Boolean.FALSE.equals(v)) return 1;
        if (Boolean.TRUE.equals(v)) return 2;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    /** The database's sort order: null, false, true, numbers, strings, objects. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (ra == 3) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (ra == 4) return ((String) a).compareTo((String) b);
        return 0;
    }

    /** Keys that are 32-bit integers come first, in numeric order; then the rest as strings. */
    static int compareKeys(String a, String b) {
        Integer ia = intKey(a), ib = intKey(b);
        if (ia != null && ib != null) return Integer.compare(ia, ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    }

    private static Integer intKey(String k) {
        if (!k.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        try {
            return Integer.parseInt(k);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static List<String> sortedKeys(Map<String, ?> map) {
        List<String> keys = new ArrayList<>(map.keySet());
        keys.sort(Tree::compareKeys);
        return keys;
    }

    // ---- push ids ----

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    /** 8 characters of time then 12 of randomness, so keys sort in creation order. */
    static synchronized String pushId() {
        long now = System.currentTimeMillis();
        boolean same = now == lastPushTime;
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!same) {
            for (int i = 0; i < 12; i++) lastRandom[i] = RANDOM.nextInt(64);
        } else {
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) lastRandom[i--] = 0;
            if (i >= 0) lastRandom[i]++;
        }
        for (int i = 0; i < 12; i++) id[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        return new String(id);
    }

    // ---- value conversion ----

    @SuppressWarnings("unchecked")
    static <T> Map<String, T> cast(Object map) {
        return (Map<String, T>) map;
    }

    /** Turns a Java value (boxed, String, Map, List, array, enum or bean) into a node. */
    static Object normalize(Object v, int depth) {
        if (depth > 64) throw new DatabaseException("Exceeded maximum depth of 64, which likely indicates there's an object cycle");
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 9.0e15) return (long) d;
            return d;
        }
        if (v instanceof Number) return ((Number) v).longValue();
        // Characters become one-letter strings here; the real client refuses to serialise a
        // Character.
        if (v instanceof Character) return String.valueOf(v);
        if (v instanceof Enum) return ((Enum<?>) v).name();
        if (v instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                Object child = normalize(e.getValue(), depth + 1);
                // Non-string keys are turned into strings with String.valueOf; the real client
                // refuses a map whose keys are not strings.
                if (child != null) out.put(String.valueOf(e.getKey()), child);
            }
            return out.isEmpty() ? null : out;
        }
        // Arrays and every Collection are stored as index-keyed maps here; the real client
        // serialises only Lists and throws for arrays and other collections.
        if (v instanceof Collection || v.getClass().isArray()) {
            List<Object> items = v instanceof Collection ? new ArrayList<>((Collection<?>) v) : arrayToList(v);
            Map<String, Object> out = new LinkedHashMap<>();
            for (int i = 0; i < items.size(); i++) {
                Object child = normalize(items.get(i), depth + 1);
                if (child != null) out.put(String.valueOf(i), child);
            }
            return out.isEmpty() ? null : out;
        }
        return normalize(beanToMap(v), depth + 1);
    }

    private static List<Object> arrayToList(Object array) {
        int n = java.lang.reflect.Array.getLength(array);
        List<Object> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) out.add(java.lang.reflect.Array.get(array, i));
        return out;
    }

    /** Public getters (getX, isX) and public fields, as the real client serialises a class. */
    private static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> out = new LinkedHashMap<>();
        // Annotations such as Exclude and PropertyName are ignored here, unlike the real client,
        // which skips or renames those properties.
        for (Method m : bean.getClass().getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0
                    || m.getDeclaringClass() == Object.class) continue;
            String name = m.getName();
            String prop = null;
            if (name.startsWith("get") && name.length() > 3) prop = name.substring(3);
            else if (name.startsWith("is") && name.length() > 2
                    && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) prop = name.substring(2);
            if (prop == null) continue;
            try {
                out.put(Character.toLowerCase(prop.charAt(0)) + prop.substring(1), m.invoke(bean));
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Failed to read " + name + " of " + bean.getClass().getName(), e);
            }
        }
        for (Field f : bean.getClass().getFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || out.containsKey(f.getName())) continue;
            try {
                out.put(f.getName(), f.get(bean));
            } catch (IllegalAccessException e) {
                throw new DatabaseException("Failed to read field " + f.getName(), e);
            }
        }
        return out;
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : Tree.<Object>cast(node).entrySet()) out.put(e.getKey(), copy(e.getValue()));
        return out;
    }

    private static boolean equalNodes(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** What getValue() returns: HashMaps, and ArrayLists for maps keyed like an array. */
    static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = cast(node);
        int max = -1;
        boolean array = true;
        for (String k : map.keySet()) {
            Integer i = intKey(k);
            if (i == null || i < 0) {
                array = false;
                break;
            }
            max = Math.max(max, i);
        }
        if (array && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies(max + 1, null));
            for (Map.Entry<String, Object> e : map.entrySet()) list.set(Integer.parseInt(e.getKey()), plain(e.getValue()));
            return list;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) out.put(e.getKey(), plain(e.getValue()));
        return out;
    }

    /** getValue(Class): boxed types, String, Map, List, enums and beans (setters or public fields). */
    static Object convert(Object value, Type type) {
        if (value == null) return null;
        Class<?> raw = rawClass(type);
        if (raw == Object.class) return value;
        if (raw == String.class) {
            if (value instanceof String) return value;
            throw mismatch(value, raw);
        }
        if (raw == Boolean.class || raw == boolean.class) {
            if (value instanceof Boolean) return value;
            throw mismatch(value, raw);
        }
        if (Number.class.isAssignableFrom(raw) || (raw.isPrimitive() && raw != char.class)) {
            if (!(value instanceof Number)) throw mismatch(value, raw);
            Number n = (Number) value;
            if (raw == Long.class || raw == long.class) return n.longValue();
            // Numbers outside the int range wrap here; the real client throws a DatabaseException
            // for them.
            if (raw == Integer.class || raw == int.class) return n.intValue();
            if (raw == Double.class || raw == double.class) return n.doubleValue();
            if (raw == Float.class || raw == float.class) return n.floatValue();
            // The real client refuses to deserialise to short or byte; this stub narrows the
            // number instead.
            if (raw == Short.class || raw == short.class) return n.shortValue();
            if (raw == Byte.class || raw == byte.class) return n.byteValue();
            return n;
        }
        if (raw.isEnum()) {
            for (Object c : raw.getEnumConstants()) if (((Enum<?>) c).name().equals(value)) return c;
            throw new DatabaseException("Could not find enum value of " + raw.getName() + " for value \"" + value + "\"");
        }
        if (Map.class.isAssignableFrom(raw)) {
            if (!(value instanceof Map)) throw mismatch(value, raw);
            Type vt = typeArg(type, 1);
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<String, Object> e : Tree.<Object>cast(value).entrySet()) out.put(e.getKey(), convert(e.getValue(), vt));
            return out;
        }
        if (List.class.isAssignableFrom(raw) || raw == Collection.class) {
            // Any map is accepted as a list here, in the HashMap order that plain gives; the real
            // client throws unless the value is already a list.
            Collection<?> items = value instanceof List ? (List<?>) value
                    : value instanceof Map ? ((Map<?, ?>) value).values() : null;
            if (items == null) throw mismatch(value, raw);
            Type et = typeArg(type, 0);
            List<Object> out = new ArrayList<>();
            for (Object o : items) out.add(convert(o, et));
            return out;
        }
        if (!(value instanceof Map)) throw mismatch(value, raw);
        return mapToBean(cast(value), raw);
    }

    private static Object mapToBean(Map<String, Object> map, Class<?> cls) {
        Object bean;
        try {
            Constructor<?> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            bean = c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + cls.getName() + " does not define a no-argument constructor.", e);
        }
        for (Map.Entry<String, Object> e : map.entrySet()) {
            String key = e.getKey();
            String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
            Method target = null;
            for (Method m : cls.getMethods()) {
                if (m.getName().equals(setter) && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())) {
                    target = m;
                    break;
                }
            }
            try {
                if (target != null) {
                    target.invoke(bean, convert(e.getValue(), target.getGenericParameterTypes()[0]));
                    continue;
                }
                Field f = cls.getField(key);
                if (!Modifier.isStatic(f.getModifiers())) f.set(bean, convert(e.getValue(), f.getGenericType()));
            } catch (NoSuchFieldException ignored) {
                Log.w("FirebaseDatabase", "No setter/field for " + key + " found on class " + cls.getName());
            } catch (ReflectiveOperationException ex) {
                throw new DatabaseException("Failed to set " + key + " on " + cls.getName(), ex);
            }
        }
        return bean;
    }

    private static Class<?> rawClass(Type t) {
        if (t instanceof Class) return (Class<?>) t;
        if (t instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) t).getRawType();
        return Object.class;
    }

    private static Type typeArg(Type t, int i) {
        if (t instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) t).getActualTypeArguments();
            if (i < args.length) return args[i];
        }
        return Object.class;
    }

    private static DatabaseException mismatch(Object value, Class<?> cls) {
        return new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + cls.getName());
    }

    // ---- JSON file ----

    private static Object toJson(Object node) throws JSONException {
        if (!(node instanceof Map)) return node;
        JSONObject o = new JSONObject();
        for (Map.Entry<String, Object> e : Tree.<Object>cast(node).entrySet()) o.put(e.getKey(), toJson(e.getValue()));
        return o;
    }

    private static Object fromJson(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject o = (JSONObject) json;
            Map<String, Object> out = new LinkedHashMap<>();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                out.put(k, fromJson(o.get(k)));
            }
            return out;
        }
        if (json instanceof JSONArray) {
            JSONArray a = (JSONArray) json;
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) out.add(fromJson(a.get(i)));
            return out;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
