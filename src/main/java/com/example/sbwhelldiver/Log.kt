/*
 * The mod's shared logger, used by the entry point and by client code that reports recoverable
 * failures.
 */
package com.example.sbwhelldiver

import com.mojang.logging.LogUtils
import org.slf4j.Logger

val LOGGER: Logger = LogUtils.getLogger()
