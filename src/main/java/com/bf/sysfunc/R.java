package com.bf.sysfunc;

public final class R {

    private R() {
    }
}
