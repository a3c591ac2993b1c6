package com.belrevex.teamun;

public final class Manifest {
    
    /**
     * Permission name the push receiver components are protected with.
     */
    public static final class permission {
        /**
         * Allows an application to receive push messages from miPush
         */
        public static final String MIPUSH_RECEIVE = "com.belrevex.teamun.permission.MIPUSH_RECEIVE";
    }
}
