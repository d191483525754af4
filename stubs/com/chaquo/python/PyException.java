// Stand-in for Chaquopy's com.chaquo.python.PyException: a Python exception reaching Java, carrying the
// Python message ("ValueError: ...").
package com.chaquo.python;

public class PyException extends RuntimeException {
    public PyException(String message) { super(message); }
}
