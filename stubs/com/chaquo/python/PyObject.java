// Stand-in for Chaquopy's com.chaquo.python.PyObject: a Python object kept by the bridge process (by id),
// or for a str/bool/int/float result its str() and truth value, or the Java object made by a static call
// the module asked for through java.jclass (returned by toJava).
package com.chaquo.python;

public class PyObject {
    private final Python py;
    private final Long id;
    private final String str;
    private final boolean bool;
    private final Object java;

    PyObject(Python py, Long id, String str, boolean bool, Object java) {
        this.py = py; this.id = id; this.str = str; this.bool = bool; this.java = java;
    }

    Long id() { return id; }

    public PyObject callAttr(String name, Object... args) { return py.req("call", id, name, args); }

    /**
     * Only delegates to callAttr, so errors always arrive as PyException; Chaquopy's
     * callAttrThrows declares Throwable and rethrows a Java exception raised in Python as it is.
     */
    public PyObject callAttrThrows(String name, Object... args) { return callAttr(name, args); }

    /** The attribute, or null if missing or None. */
    public PyObject get(String name) { return py.req("get", id, name, null); }

    public boolean toBoolean() { return id == null ? bool : py.req("bool", id, null, null).bool; }

    @Override public String toString() {
        return java != null ? java.toString() : id == null ? str : py.req("str", id, null, null).str;
    }

    public <T> T toJava(Class<T> cls) { return cls.cast(java != null ? java : toString()); }
}
