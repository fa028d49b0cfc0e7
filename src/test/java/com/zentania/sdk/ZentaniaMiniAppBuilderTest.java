/*
 * Checks that ZentaniaMiniAppBuilder's copy constructor carries over the title, the icon bytes and
 * the source id.
 */
package com.zentania.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZentaniaMiniAppBuilderTest {

	@Test
	public void aCopyKeepsTheIconAndSourceId() {
		ZentaniaMiniAppBuilder built = new ZentaniaMiniAppBuilder(RuntimeEnvironment.getApplication(), 5, "built");
		built.setIconBytes(new byte[] { 1, 2 });
		built.sourceId = 9;

		// The copy is made after the icon and source id are set, so the asserts show that it takes
		// the values present at copy time.
		ZentaniaMiniAppBuilder copy = new ZentaniaMiniAppBuilder(built);

		assertEquals("built", copy.contentTitle);
		assertArrayEquals(new byte[] { 1, 2 }, copy.iconBytes);
		assertEquals(9, copy.sourceId);
	}
}
