package com.example.flutter_jc;

public final class R {

    private R() {
    }
}
