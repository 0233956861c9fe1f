/*
 * Shader pack state as the render hooks see it. No shader pack loader is present, so no pack is
 * active and no frame is a shadow pass; the render code keeps its checks for when one is.
 */
package com.example.sbwhelldiver.client

object ShaderPackCompat {
    fun active(): Boolean = false
    fun shadowPass(): Boolean = false
}
