/*
 * Plain JUnit tests for three helpers. CodeLookup maps CompressionType values to integer codes and
 * back, giving null for an unmapped code or a null argument in either direction. WebBridge passes
 * onOpenStore and onClose to the callbacks given to its constructor, in call order.
 * TextUtils2.appendBracketed adds " [suffix]" only when a suffix is given, so "Error" with "404"
 * becomes "Error [404]".
 */
package pellevan.saykit.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GameSdkTest {

    @Test
    public void codeLookupFindsTypeByCodeAndBack() {
        assertEquals(CompressionType.Brotli, CodeLookup.findByCode(2));
        assertEquals(Integer.valueOf(3), CodeLookup.codeOf(CompressionType.ZStd));
        assertNull(CodeLookup.findByCode(7));
        assertNull(CodeLookup.findByCode(null));
        assertNull(CodeLookup.codeOf(null));
    }

    @Test
    public void webBridgeForwardsToItsCallbacks() {
        List<String> calls = new ArrayList<>();
        WebBridge bridge = new WebBridge(link -> calls.add("store " + link), () -> calls.add("close"));
        bridge.onOpenStore("market://details?id=x");
        bridge.onClose();
        assertEquals(List.of("store market://details?id=x", "close"), calls);
    }

    @Test
    public void appendBracketedAddsSuffixOnlyWhenGiven() {
        assertEquals("Error [404]", TextUtils2.appendBracketed("Error", "404"));
        assertEquals("Error", TextUtils2.appendBracketed("Error", null));
    }
}
