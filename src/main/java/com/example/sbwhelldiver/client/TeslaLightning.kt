/*
 * Builds the jagged strands of an electric arc between two points. The main strand is made by
 * repeated midpoint displacement, each round halving the sideways offset; for the first arc of a
 * chain a few thinner branches fork off the main strand. The same seed always gives the same bolt.
 */
package com.example.sbwhelldiver.client

import java.util.Random
import kotlin.math.sqrt

object TeslaLightning {
    data class Point(val x: Double, val y: Double, val z: Double)
    data class Strand(val points: List<Point>, val width: Double, val strength: Double)

    private const val ROUNDS = 4
    private const val BRANCHES = 2

    fun bolt(from: Point, to: Point, seed: Long, branched: Boolean): List<Strand> {
        val random = Random(seed)
        val main = jagged(from, to, random)
        val strands = mutableListOf(Strand(main, 1.0, 1.0))
        if (branched) repeat(BRANCHES) {
            val start = main[1 + random.nextInt(main.size - 2)]
            val length = distance(from, to) * 0.3
            val end = Point(start.x + (random.nextDouble() - 0.5) * length, start.y + (random.nextDouble() - 0.5) * length, start.z + (random.nextDouble() - 0.5) * length)
            strands += Strand(jagged(start, end, random), 0.5, 0.6)
        }
        return strands
    }

    private fun jagged(from: Point, to: Point, random: Random): List<Point> {
        var points = listOf(from, to)
        var offset = distance(from, to) * 0.15
        repeat(ROUNDS) {
            points = points.zipWithNext().flatMap { (a, b) ->
                val mid = Point(
                    (a.x + b.x) / 2 + (random.nextDouble() - 0.5) * 2 * offset,
                    (a.y + b.y) / 2 + (random.nextDouble() - 0.5) * 2 * offset,
                    (a.z + b.z) / 2 + (random.nextDouble() - 0.5) * 2 * offset,
                )
                listOf(a, mid)
            } + to
            offset /= 2
        }
        return points
    }

    private fun distance(a: Point, b: Point): Double {
        val dx = a.x - b.x; val dy = a.y - b.y; val dz = a.z - b.z
        return sqrt(dx * dx + dy * dy + dz * dz)
    }
}
