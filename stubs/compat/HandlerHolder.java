// Stand-in for a library base class that holds a Handler (set by its user).
package compat;

public class HandlerHolder {
    public Object handler;
}
