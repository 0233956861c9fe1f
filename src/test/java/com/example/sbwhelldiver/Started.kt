package com.example.sbwhelldiver

import example.StartExample

/** The start runs once per test run, as the host loads a mod once; every test shares what it made. */
object Started {
    val run: StartExample.Started by lazy { StartExample.start() }
}
