/*
 * Robolectric tests for the MountBill screen, which check its opening state, how the store price
 * replaces the default text, the two-tap subscribe flow with its legal links, closing, and
 * purchase acknowledgement. Billing client calls are observed through a Mockito mock placed into
 * the activity's billingClient field, and store responses are fed by calling the activity's
 * listener methods directly.
 */
package vim.assashow.pandorami

import android.media.MediaPlayer
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import com.android.billingclient.api.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.ArgumentCaptor
import org.mockito.Mockito.*
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource
import vim.assashow.pandorami.modui.mainview.Experiment

@RunWith(RobolectricTestRunner::class)
class MountBillTest {
    /**
     * Response code 0 is the billing library's OK.
     */
    private val ok = BillingResult.newBuilder().setResponseCode(0).build()
    /**
     * Starts whatever activity the app's launch intent names, and fails unless that class is a
     * MountBill, so each test also checks that this screen opens the app.
     */
    private val bill = RuntimeEnvironment.getApplication().run {
        val launch = packageManager.getLaunchIntentForPackage(packageName)!!
        Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(MountBill::class.java), launch).setup().get()
    }

    private fun text(id: Int) = bill.findViewById<TextView>(id).text.toString()

    private fun shown(id: Int) = bill.findViewById<View>(id).visibility == View.VISIBLE

    private fun click(id: Int) = bill.findViewById<View>(id).performClick()

    private fun opened() = shadowOf(bill).nextStartedActivity

    /**
     * Builds SkuDetails from minimal JSON that holds an id, the subscription type and a display
     * price.
     */
    private fun sku(sku: String, price: String) = SkuDetails("""{"productId":"$sku","type":"subs","price":"$price"}""")

    /**
     * Builds a Purchase from JSON that holds only the package, purchase state and token.
     */
    private fun purchase(app: String, state: Int, token: String) =
        Purchase("""{"packageName":"$app","purchaseState":$state,"purchaseToken":"$token"}""", "")

    @Test
    fun opensOnTheLoopingVideoAndStaysUnpaid() {
        val video = shadowOf(bill.findViewById<VideoView>(R.id.mountainAlishan))
        assertEquals("android.resource://vim.assashow.pandorami/${R.raw.dildorussianloop}", video.videoPath)
        // The shadow player needs media info registered for a source before prepare succeeds; 1000
        // is the duration and 0 the preparation delay, in milliseconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.videoPath), ShadowMediaPlayer.MediaInfo(1000, 0))
        val player = MediaPlayer().apply { setDataSource(video.videoPath); prepare() }
        // Runs the activity's own prepared callback on the shadow player, which must set looping
        // and start playback.
        video.onPreparedListener.onPrepared(player)
        assertTrue(player.isLooping && player.isPlaying)
        assertTrue(shown(R.id.firstscreentext) && !shown(R.id.subtxt))
        assertEquals("Subscribe for $30.99 a week", text(R.id.cleptobutton))
        assertFalse(bill.billingClient.isReady)
    }

    @Test
    fun storePriceReplacesTheDefaultOne() {
        // Only the SKU with id radiola_billing sets the price, so the €9 entry is ignored and €2
        // appears in both texts.
        bill.onSkuDetailsResponse(ok, mutableListOf(sku("radiola_billing", "€2"), sku("other", "€9")))
        click(R.id.cleptobutton)
        assertEquals("Subscribe for €2 a week", text(R.id.cleptobutton))
        assertTrue(text(R.id.subtxt).startsWith("All mods for €2 a week"))
    }

    @Test
    fun firstTapShowsTheSubscriptionAndLinksThatOpenTheBrowser() {
        // Before the first subscribe tap, the terms link starts nothing.
        click(R.id.termused)
        assertNull(opened())
        click(R.id.cleptobutton)
        assertTrue(!shown(R.id.firstscreentext) && shown(R.id.subtxt) && shown(R.id.privacyLine))
        click(R.id.privacyploicy)
        // Action and data are joined into one string, so a single assert checks both parts of the
        // VIEW intent.
        assertEquals("android.intent.action.VIEW" + bill.getString(R.string.linkprivatnostb), opened().run { action + data })
        click(R.id.termused)
        assertEquals("android.intent.action.VIEW" + bill.getString(R.string.termichnostb), opened().run { action + data })
    }

    @Test
    fun nextTapBuysWithTheDetailsOrSaysNoSku() {
        // The first tap only reveals the offer; the second tries to buy and, with no details
        // received, shows a NO SKU toast.
        click(R.id.cleptobutton)
        click(R.id.cleptobutton)
        assertEquals("NO SKU", ShadowToast.getTextOfLatestToast())
        // The mock is placed before the details arrive, so the next tap's launchBillingFlow is
        // recorded with this activity as its argument.
        bill.billingClient = mock(BillingClient::class.java)
        bill.onSkuDetailsResponse(ok, mutableListOf(sku("radiola_billing", "$1")))
        click(R.id.cleptobutton)
        verify(bill.billingClient).launchBillingFlow(same(bill), any())
    }

    @Test
    fun closeOpensTheMainScreen() {
        // Closing must start Experiment and finish this activity.
        click(R.id.kkk)
        assertEquals(Experiment::class.java.name, opened().component!!.className)
        assertTrue(bill.isFinishing)
    }

    @Test
    fun onlyPurchasedPurchasesOfThisAppAreAcknowledgedThenTheMainScreenOpens() {
        bill.billingClient = mock(BillingClient::class.java)
        // Of three purchases, only the third comes from this app with state 1, and exactly one
        // acknowledgement with token c is expected.
        bill.onPurchasesUpdated(ok, mutableListOf(purchase("other.app", 1, "a"), purchase(bill.packageName, 4, "b"), purchase(bill.packageName, 1, "c")))
        val params = ArgumentCaptor.forClass(AcknowledgePurchaseParams::class.java)
        verify(bill.billingClient).acknowledgePurchase(params.capture(), same(bill))
        assertEquals("c", params.value.purchaseToken)
        // A non-OK response (6) opens no screen; only OK then starts Experiment.
        bill.onAcknowledgePurchaseResponse(BillingResult.newBuilder().setResponseCode(6).build())
        assertNull(opened())
        bill.onAcknowledgePurchaseResponse(ok)
        assertEquals(Experiment::class.java.name, opened().component!!.className)
    }
}
