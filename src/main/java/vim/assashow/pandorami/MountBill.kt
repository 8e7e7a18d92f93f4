/*
 * Shows a subscription offer over a looping background video and sells one subscription through
 * the Play Billing library. onCreate builds the BillingClient with this activity as every listener
 * and starts the connection. Successful setup queries details for the single SKU, and the response
 * stores skuDetails and rewrites the price texts. The purchase button only launches billing once
 * skuDetails is set. A completed purchase is acknowledged, and a successful acknowledgement opens
 * Experiment and finishes this activity.
 */
package vim.assashow.pandorami

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

import vim.assashow.pandorami.databinding.AgentBillBinding
import vim.assashow.pandorami.modui.mainview.Experiment

class MountBill : AppCompatActivity(), BillingClientStateListener, PurchasesUpdatedListener, SkuDetailsResponseListener, AcknowledgePurchaseResponseListener {
    lateinit var billingClient: BillingClient
    var skuDetails: SkuDetails? = null
    private lateinit var binding: AgentBillBinding
    private val billingSku = "radiola_billing"
    /**
     * Holds only billingSku, so each details query asks for exactly one product.
     */
    private val skuList: List<String> = mutableListOf(billingSku)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.agent_bill)

        // Pending purchases must be enabled before build; setListener routes purchase results to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases()
            .setListener(this).build()
        billingClient.startConnection(this)

        // Captured by the button lambda; the first tap replaces that listener, so this check runs
        // only once.
        var clickState = 0

        // Skips the purchase; finish removes this screen so Back does not return to the offer.
        binding.kkk.setOnClickListener {
            startActivity(Intent(this@MountBill.baseContext, Experiment::class.java))
            finish()
        }

        if (skuDetails != null) {
            binding.cleptobutton.text = getString(R.string.foreveerfree).replace("$30.99", skuDetails!!.price)
        }

        binding.mountainAlishan.setVideoPath("android.resource://" + packageName + "/" + R.raw.dildorussianloop)
        // Looping is set once the player is prepared, so the video restarts at its end instead of
        // stopping.
        binding.mountainAlishan.setOnPreparedListener { videoplayer -> videoplayer.isLooping = true;
        videoplayer.start(); }

        // The first tap reveals the subscription details and turns the button into the purchase button
        binding.cleptobutton.setOnClickListener {
            if (clickState == 0) {
                binding.firstscreentext.visibility = View.GONE
                binding.subtxt.visibility = View.VISIBLE
                binding.privacyLine.visibility = View.VISIBLE
                binding.cleptobutton.text = getString(R.string.foreveerfree)

                if (skuDetails != null) {
                    binding.cleptobutton.text = getString(R.string.foreveerfree).replace("$30.99", skuDetails!!.price)
                }

                // From now on taps start the purchase; until onSkuDetailsResponse has stored
                // skuDetails, the tap only shows a toast.
                binding.cleptobutton.setOnClickListener {
                    if (skuDetails != null) {
                        billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(skuDetails!!).build())
                    } else {
                        Toast.makeText(this, "NO SKU", Toast.LENGTH_LONG).show()
                    }
                }

                binding.privacyploicy.setOnClickListener {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.linkprivatnostb))))
                }

                binding.termused.setOnClickListener {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.termichnostb))))
                }
            }
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Queried as a subscription type; because this is passed as the listener, results
            // arrive in onSkuDetailsResponse.
            billingClient.querySkuDetailsAsync(
                SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType(BillingClient.SkuType.SUBS)
                    .build(),
                this
            )
        }
    }

    override fun onBillingServiceDisconnected() {


    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                // Only purchases for this app's package that are in the PURCHASED state get
                // acknowledged; pending ones are skipped here.
                if (purchase.packageName == packageName && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    billingClient.acknowledgePurchase(
                        AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build(),
                        this
                    )
                }
            }
        }
    }

    override fun onSkuDetailsResponse(
        billingResult: BillingResult,
        skuDetailsList: MutableList<SkuDetails>?
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
            // The loop variable shadows the field, which is why the match is stored through
            // this.skuDetails.
            for (skuDetails in skuDetailsList) {
                if (skuDetails.sku == billingSku) {
                    this.skuDetails = skuDetails
                    // Both texts swap the literal "$30.99" for the store price, so a price of
                    // "€4.99" turns "Only $30.99" into "Only €4.99"; strings without that literal
                    // stay unchanged.
                    findViewById<TextView>(R.id.subtxt).text = getString(R.string.sub_info_big_text_30_99).replace("$30.99", skuDetails.price)
                    findViewById<TextView>(R.id.cleptobutton).text = getString(R.string.foreveerfree).replace("$30.99", skuDetails.price)
                }
            }
        }
    }

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        // Only an OK acknowledgement moves on to Experiment; any other result leaves the user on
        // this screen.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            startActivity(Intent(this@MountBill.baseContext, Experiment::class.java))
            finish()
        }
    }

}
