// Stand-in for the obfuscated copy of the AndPermission library (com.yanzhenjie.permission):
// a_2<T> is AndPermission's Action<T>, a(T) is onAction(T).
package com.yanzhenjie.permission;

public interface a_2<T> {
    void a(T data);
}
