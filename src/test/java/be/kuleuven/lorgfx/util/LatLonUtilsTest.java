package be.kuleuven.lorgfx.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LatLonUtilsTest {

    @Test
    void measuresGreatCircleDistancesInKm() {
        assertEquals(111.2, LatLonUtils.distance(4, 50, 4, 51), 0.1);
        // a degree of longitude shrinks with the cosine of the latitude
        assertEquals(111.2 * Math.cos(Math.toRadians(51)), LatLonUtils.distance(4, 51, 5, 51), 0.1);
    }
}
