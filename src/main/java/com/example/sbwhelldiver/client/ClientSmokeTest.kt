/*
 * State shared by the client smoke checks that run when the system property
 * sbw_helldiver.clientSmokeTest is true: the motion each bullet was spawned with on the server, by
 * entity id, so the renderer can compare it with the motion the client decoded.
 */
package com.example.sbwhelldiver.client

import java.util.concurrent.ConcurrentHashMap
import net.minecraft.world.phys.Vec3

object ClientSmokeTest {
    val bulletSpawnMotion: MutableMap<Int, Vec3> = ConcurrentHashMap()
}
