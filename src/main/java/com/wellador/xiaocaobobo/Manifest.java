/*
 * Exposes one custom permission name as a constant in a nested class.
 */
package com.wellador.xiaocaobobo;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.wellador.xiaocaobobo.permission.JPUSH_MESSAGE";
    }
}
