// Stand-in for Chaquopy's com.chaquo.python.Python: runs the project's Python modules for real in one
// long-lived child process (system property chaquopy.python, default /usr/bin/python3; module dir
// chaquopy.path, default src/main/python) running bridge.py, one JSON request and reply per line on its
// stdin/stdout. Replies of type "java" name a static Java call, carried out here by reflection.
package com.chaquo.python;

import com.google.gson.*;
import java.io.*;
import java.lang.invoke.MethodType;
import java.lang.reflect.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Python {
    private static Python instance;
    private Process proc;
    private Writer in;
    private BufferedReader out;

    /**
     * Takes no Platform and only records the instance; Chaquopy's start needs a Platform
     * (AndroidPlatform on Android) and starts an embedded interpreter.
     */
    public static synchronized void start() { if (instance == null) instance = new Python(); }

    /**
     * Starts on demand; Chaquopy's getInstance throws IllegalStateException when start has not
     * been called.
     */
    public static synchronized Python getInstance() { start(); return instance; }

    public PyObject getModule(String name) { return req("import", null, name, null); }

    /**
     * Each call here is one blocking round trip to the child process, serialized by this lock;
     * Chaquopy calls the interpreter in-process.
     */
    synchronized PyObject req(String op, Long id, String name, Object[] args) {
        JsonObject r = new JsonObject();
        r.addProperty("op", op); r.addProperty("id", id); r.addProperty("name", name);
        if (args != null) {
            JsonArray a = new JsonArray();
            for (Object o : args) {
                JsonObject ref = new JsonObject();
                if (o instanceof PyObject) ref.addProperty("__ref__", ((PyObject) o).id());
                a.add(o instanceof PyObject ? ref : new Gson().toJsonTree(o));
            }
            r.add("args", a);
        }
        JsonObject j;
        try {
            if (proc == null) launch();
            in.write(r + "\n"); in.flush();
            String line = out.readLine();
            if (line == null) throw new IOException("Python bridge process ended");
            j = JsonParser.parseString(line).getAsJsonObject();
        } catch (IOException e) { throw (PyException) new PyException(e.toString()).initCause(e); }
        switch (j.get("t").getAsString()) {
            case "none": return null;
            case "err": throw new PyException(j.get("s").getAsString());
            case "ref": return new PyObject(this, j.get("id").getAsLong(), null, false, null);
            case "prim": return new PyObject(this, null, j.get("s").getAsString(), j.get("b").getAsBoolean(), null);
        }
        try {
            return new PyObject(this, null, null, false, javaCall(j.get("c").getAsString(), j.get("m").getAsString(), j.getAsJsonArray("a")));
        } catch (InvocationTargetException e) {
            throw (PyException) new PyException(e.getCause().toString()).initCause(e.getCause());
        } catch (ReflectiveOperationException e) { throw (PyException) new PyException(e.toString()).initCause(e); }
    }

    private static Object javaCall(String cls, String name, JsonArray a) throws ReflectiveOperationException {
        methods: for (Method m : Class.forName(cls).getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != a.size() || !Modifier.isStatic(m.getModifiers())) continue;
            Object[] v = new Object[a.size()];
            for (int i = 0; i < v.length; i++) {
                Class<?> t = MethodType.methodType(m.getParameterTypes()[i]).wrap().returnType();
                JsonElement e = a.get(i);
                JsonPrimitive p = e.isJsonPrimitive() ? e.getAsJsonPrimitive() : null;
                v[i] = p == null ? null : p.isString() ? p.getAsString() : p.isBoolean() ? (Object) p.getAsBoolean()
                        : t == Integer.class ? p.getAsInt() : t == Long.class ? p.getAsLong() : t == Float.class ? p.getAsFloat() : p.getAsDouble();
                if (v[i] == null ? !e.isJsonNull() || m.getParameterTypes()[i].isPrimitive() : !t.isInstance(v[i])) continue methods;
            }
            return m.invoke(null, v);
        }
        throw new NoSuchMethodException(cls + "." + name + a);
    }

    private void launch() throws IOException {
        InputStream s = Python.class.getResourceAsStream("bridge.py");
        if (s == null) s = new FileInputStream("stubs/com/chaquo/python/bridge.py");
        String code;
        try (InputStream x = s) { code = new String(x.readAllBytes(), UTF_8); }
        Process p = proc = new ProcessBuilder(System.getProperty("chaquopy.python", "/usr/bin/python3"), "-B", "-X", "utf8", "-c", code,
                new File(System.getProperty("chaquopy.path", "src/main/python")).getAbsolutePath()).start();
        in = new OutputStreamWriter(p.getOutputStream(), UTF_8);
        out = new BufferedReader(new InputStreamReader(p.getInputStream(), UTF_8));
        Thread t = new Thread(() -> { try { p.getErrorStream().transferTo(System.err); } catch (IOException ignored) { } });
        t.setDaemon(true);
        t.start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
    }
}
