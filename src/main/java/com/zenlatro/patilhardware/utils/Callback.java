package com.zenlatro.patilhardware.utils;

public interface Callback {

    void onDone();
}
