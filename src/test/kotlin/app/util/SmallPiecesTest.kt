package app.util

import app.metrics.callhistogram.HistogramCallTypeFilter
import app.util.mapserial.parseMap
import app.util.mapserial.serializeMap
import config.HistogramConfiguration
import lookup.StringIdCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.PrintWriter
import java.io.StringWriter

@RunWith(RobolectricTestRunner::class)
class SmallPiecesTest {
    private fun print(block: (PrintWriter) -> Unit): String {
        val out = StringWriter()
        PrintWriter(out).use(block)
        return out.toString()
    }

    @Test
    fun durationsPrintWithSignUnitsAndPadding() {
        assertEquals("+1h2m3s4ms", print { DurationFormatter.printDuration(3723004, it) })
        assertEquals("-1d0h0m1s0ms", print { DurationFormatter.printDuration(-86401000L, it) })
        assertEquals("   +1s500ms", print { DurationFormatter.printPadded(1500, it, 11) })
        assertEquals("    0", print { DurationFormatter.printPadded(0, it, 5) })
        assertEquals("--", print { DurationFormatter.printElapsed(0, 5000, it) })
        assertEquals("-2s0ms", print { DurationFormatter.printElapsed(3000, 5000, it) })
    }

    @Test
    fun mapsRoundTripAndEmptyIsNull() {
        val map = mapOf("a" to "1", "b" to "", "c" to "x y")
        val text = map.serializeMap()
        assertEquals(map, text.parseMap())
        assertNull(emptyMap<String, String>().serializeMap())
        assertTrue((null as String?).parseMap().isEmpty())
        assertTrue("".parseMap().isEmpty())
    }

    @Test
    fun histogramTypesFollowConfiguration() {
        val types = listOf("Cold", "Warm", "Cool")
        for (on in types.indices) {
            val config = HistogramConfiguration(isColdEnabled = on == 0, isWarmEnabled = on == 1, isCoolEnabled = on == 2)
            assertEquals(types.map { it == types[on] }, types.map { HistogramCallTypeFilter.isCallTypeEnabled(it, config) })
        }
        assertFalse(HistogramCallTypeFilter.isCallTypeEnabled("cold", HistogramConfiguration(isColdEnabled = true, isWarmEnabled = true, isCoolEnabled = true)))
    }

    @Test
    fun stringIdsAreStablePerName() {
        val cache = StringIdCache()
        val first = cache.getId("one")
        assertEquals(first, cache.getId("one"))
        assertNotEquals(first, cache.getId("two"))
        assertEquals(-1, cache.getId(null))
    }
}
