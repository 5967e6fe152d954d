package com.zenlatro.patilhardware.utils;

public class ValidationMessages {

    public static final String errNoInternet = "No internet connection. Please try again.";
}
