/*
 * Runs a calculator screen in one activity. Each key's touch events come to onTouch: on
 * ACTION_DOWN it plays a click, edits the operand strings in calcState and redraws the display,
 * and on ACTION_UP it plays the key's press animation back. Digits go through addInputKey, binary
 * operators through applyOperator and highlightOperator, and one-operand functions build an
 * mXparser Expression from the current term and write the result back as text. The current term is
 * term1 while calcState.operator is empty and term2 after that, a test nearly every handler
 * repeats. onStop writes the entry state to the "prefs" SharedPreferences and onCreate reads the
 * same keys back; onCreate also sets up consent, ads and the key sound, and "=" may open a rating
 * or premium dialog.
 */
package com.example.calculator

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.drawable.TransitionDrawable
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Bundle
import android.os.CancellationSignal
import android.view.ContextMenu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

import com.MMISoft.android.abc.R

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

import java.text.DecimalFormat
import java.util.concurrent.atomic.AtomicBoolean
import java.util.function.Consumer

import kotlin.math.abs
import kotlin.math.floor

import org.mariuszgromada.math.mxparser.Expression

import databinding.ActivityMainBinding
import calculator.ui.AdSizeLayoutListener
import calculator.ui.Calculator
import calculator.ui.ClickDispatcher
import calculator.ui.ConsentFormCallback
import calculator.ui.DismissDialogListener
import calculator.ui.DoNotShowAgainListener
import calculator.ui.OpenStoreListener
import calculator.ui.RateNowListener
import calculator.ui.RequestReviewListener
import calculator.SelectionCallback
import calculator.ui.SwipeDeleteListener

/**
 * Registers itself as the touch listener of each key, so key behaviour lives in the when blocks of
 * onTouch, chosen by view id rather than by separate click listeners.
 */
class MainActivity : AppCompatActivity(), View.OnTouchListener {

    companion object {
        @JvmField
        val DEFAULT_VALUE = 0
    }

    /**
     * Banner created by initAds. onPause, onResume and onDestroy forward to it, and their safe
     * calls do nothing while it is still null.
     */
    @JvmField
    var adView: AdView? = null
    /**
     * Set on the first landscape ad load, so the layout's AdView gets a request at most once per
     * instance.
     */
    @JvmField
    var adRequested = false
    /**
     * Assigned in onCreate before canRequestAds is read; reading it earlier throws because it is
     * lateinit.
     */
    lateinit var consentInformation: ConsentInformation
    /**
     * Turned true by the first initAds call through compareAndSet, which makes each later call
     * return at once.
     */
    var adInitStarted: AtomicBoolean = AtomicBoolean(false)

    lateinit var binding: ActivityMainBinding

    /**
     * Holds the expression built by the latest function key; each handler assigns a new one before
     * calling calculate, so no value carries between presses.
     */
    var pendingExpr: Expression = Expression()

    /**
     * View id of the operator key shown highlighted, or 0 when none is; highlightOperator sets it
     * and clearOperatorHighlight resets it.
     */
    var lastButtonId: Int = 0
    @JvmField
    var touchDownX: Float = 0f
    var soundPool: SoundPool? = null
    var soundId = 0
    /**
     * Time of the last ACTION_DOWN on the equals key in milliseconds; the ACTION_UP handler
     * compares against it to detect a press held for more than 2000 ms.
     */
    var lastEqualsTime = 0L
    /**
     * rated, doNotShowRating and dialogClosed are loaded from prefs in onCreate and decide which
     * dialog, if any, the equals key may open in applyOperator.
     */
    @JvmField
    var rated = false
    var doNotShowRating = false
    var dialogClosed = false
    /**
     * radianMode selects radians over degrees for the trig keys, inverse is the second-function
     * mode switched by secondBtn, and landscape records which layout onCreate found.
     */
    var radianMode = false
    var inverse = false
    var landscape = false

    /**
     * Cleared on each key typed through addInputKey and kept across restarts under the "holder"
     * key.
     */
    @JvmField
    var historyHolder: String? = ""
    /**
     * Operand strings, operator, sign flags, prefix, memory accumulator and display text of the
     * running calculation; nearly every key handler reads or writes it.
     */
    @JvmField
    val calcState = Calculator()

    /**
     * Clears both terms, the operator, the sign flags, prefix and lastOperation, refreshes
     * calcState's own display and then shows "0". reset itself does not touch the memory
     * accumulator.
     */
    fun reset() {
        calcState.term2 = ""
        calcState.term1 = ""
        calcState.operator = ""
        calcState.term1Negative = false
        calcState.term2Negative = false
        calcState.prefix = ""
        calcState.lastOperation = ""
        calcState.updateDisplay()
        binding.text.setText("0")
    }

    /**
     * Removes the highlight set by highlightOperator: looks the key up by lastButtonId, restores
     * the interestingWhite text colour, plays its background transition backwards and forgets the
     * id. With lastButtonId at 0 nothing happens, so it can be called when no operator is lit.
     */
    fun clearOperatorHighlight() {
        if (lastButtonId != 0) {
            var b : Button = findViewById(lastButtonId)
            if (landscape)
            {
                if (b == binding.xySquaredBtn) {
                    if (b == binding.squareRootYXBtn) {
                        if (b == binding.eSquaredBtn) {
                            if (b != binding.lnBtn)
                                b.setTextColor(ContextCompat.getColorStateList(this, R.color.interestingWhite))
                        } else
                            b.setTextColor(ContextCompat.getColorStateList(this, R.color.interestingWhite))
                    } else
                        b.setTextColor(ContextCompat.getColorStateList(this, R.color.interestingWhite))
                } else
                    b.setTextColor(ContextCompat.getColorStateList(this, R.color.interestingWhite))
            }
            else
                b.setTextColor(ContextCompat.getColorStateList(this, R.color.interestingWhite))
            // Reversing is needed because highlightOperator left this key's transition in its
            // forward state.
            animateButton(b, true)
            lastButtonId = 0
        }
    }

    /**
     * Starts the ad SDK and attaches a banner. The AtomicBoolean guard lets this body run at most
     * once, so a repeated call does nothing.
     */
    fun initAds() {
        if (!adInitStarted.compareAndSet(false, true)) return
        MobileAds.initialize(this)
        adView = AdView(this)
        // In landscape the layout already holds an AdView (R.id.adView) that only needs a request.
        // In portrait the banner built above gets the portrait unit id, is added to
        // adViewContainer, and an AdSizeLayoutListener is registered on that container's global
        // layout pass.
        if (landscape) {
            // Load an ad.
            if (!adRequested) {
                adRequested = true
                val mAdView = findViewById<AdView>(R.id.adView)
                val adRequest = AdRequest.Builder().build()
                mAdView.loadAd(adRequest)
            }
        } else {
            adView!!.adUnitId = getString(R.string.admobPortraitBannerAD)
            binding.adViewContainer?.addView(adView)
            binding.adViewContainer?.viewTreeObserver?.addOnGlobalLayoutListener(
                AdSizeLayoutListener(this)
            )
        }
    }

    /**
     * Appends one typed key to the current term and shows it. Each branch caps the length,
     * replaces a starting value, turns a bare "." into "0." and then picks how to draw. A typed
     * point or a trailing zero is appended to the text already shown, because the number formatter
     * would drop it; any other key redraws the formatted term.
     */
    @SuppressLint("SetTextI18n")
    fun addInputKey(key: String) {
        // Any typing drops the saved history line.
        historyHolder = ""

        if (calcState.operator == "") {
            // Length cap. A term longer than 8 characters with no point takes no more digits, but
            // still takes "." while it is at most 14 long; with a point the cap is 16 characters.
            // Example: "123456789" rejects "5" but accepts "." to give "123456789.", which then
            // takes digits until "123456789.123456" (16 characters) rejects the next one.
            if (calcState.term1.length > 8 && (!calcState.term1.contains(".") || calcState.term1.length > 15)
                && (key != "." || calcState.term1.length > 14)
            ) return
            // A term of "0" is replaced rather than extended, so typing 7 on "0" gives "7", not
            // "07".
            calcState.term1 = if (calcState.term1 == "0") key else calcState.term1 + key
            calcState.updateDisplay()
            // This runs after calcState.updateDisplay, so that call still sees "." while the
            // stored term becomes "0.". From an empty term, typing "." leaves term1 "0." and, with
            // "0" shown, the display "0.".
            if (calcState.term1 == ".")
                calcState.term1 = "0."
            // DecimalFormat would print "12." as "12", so the point is appended to the text
            // already shown instead of formatting the term.
            if (key == ".") {
                binding.text.setText("$currentDisplay.")
                return
            } else if (calcState.term1.contains(".") && key == "0") {
                binding.text.setText("${currentDisplay}0")
                return
            } else if (calcState.term1.contains("(")) {
                binding.text.setText(
                    calcState.term1.substring(
                        startIndex = calcState.term1.indexOf('(') + 1
                    )
                )
                return
            }
            updateDisplay(calcState.term1)
        } else {
            // Same length cap as for term1, applied to the second operand.
            if (calcState.term2.length > 8 && (!calcState.term2.contains(".") || calcState.term2.length > 15)
                && (key != "." || calcState.term2.length > 14)
            ) return
            // Here an empty term2 is the starting value, so the first key replaces it; a "0"
            // already typed is extended, so "0" then "5" gives "05", which the formatter shows as
            // 5.
            calcState.term2 = if (calcState.term2 == "") key else calcState.term2 + key
            calcState.updateDisplay()
            if (calcState.term2 == ".")
                calcState.term2 = "0."
            if (key == ".") {
                binding.text.setText("$currentDisplay.")
                return
            } else if (calcState.term2.contains(".") && key == "0") {
                binding.text.setText("${currentDisplay}0")
                return
            }
            updateDisplay(calcState.term2)
        }
    }

    /**
     * Handles an operator or equals key. When an operator is already pending, or the key is "=",
     * the pending work is folded first: "=" and "+"/"-" call calcState.evaluate, while other
     * operators join term1, the old operator and term2 into one string. The new operator is then
     * stored, except for "=". With nothing pending the operator is simply stored, so the next
     * digits go to term2.
     */
    fun applyOperator(newOperator: String) {
        // A term left as "0." by a typed point becomes "0" before it is used.
        if (calcState.term1 == "0.")
            calcState.term1 = "0"
        if (calcState.operator != "" || newOperator == "=") {
            when (newOperator) {
                "=" -> {
                    calcState.evaluate(true)

                    // After "=", at most one dialog is opened per instance while dialogClosed is
                    // false. return@run leaves this block without touching dialogClosed, so a
                    // skipped chance comes back on the next "=".
                    run {
                        if (!dialogClosed) {
                            if (!rated) {
                                // floor(random * 13) is a whole number from 0 to 12 and any value
                                // up to 11 skips, so the dialog opens on about 1 press in 13.
                                // Users who have not rated see the review dialog.
                                if (floor(Math.random() * 13) <= 11) return@run
                                val dialog = Dialog(this).apply {
                                    window!!.setBackgroundDrawableResource(android.R.color.transparent)
                                    requestWindowFeature(Window.FEATURE_NO_TITLE)
                                    setCancelable(false)
                                    setContentView(R.layout.review_dialog)
                                }
                                val rateBtn: TextView = dialog.findViewById(R.id.rateBtn)
                                val dismissBtn: TextView = dialog.findViewById(R.id.dismissBtn)
                                // This local name shadows the doNotShowRating field inside this
                                // branch.
                                val doNotShowRating: TextView =
                                    dialog.findViewById(R.id.doNotShowRating)

                                doNotShowRating.setOnClickListener(RateNowListener(this, dialog))
                                dismissBtn.setOnClickListener(DismissDialogListener(dialog))
                                rateBtn.setOnClickListener(RequestReviewListener(this, dialog))

                                dialog.show()
                            } else {
                                // Users who have rated see the premium dialog instead, unless they
                                // chose not to see it again; the same 1 in 13 draw applies.
                                if (this.doNotShowRating || floor(Math.random() * 13) <= 11) return@run

                                val dialog = Dialog(this).apply {
                                    window!!.setBackgroundDrawableResource(android.R.color.transparent)
                                    requestWindowFeature(Window.FEATURE_NO_TITLE)
                                    setCancelable(false)
                                    setContentView(R.layout.premium_dialog)
                                }
                                val closeDialog: ImageButton = dialog.findViewById(R.id.closeDialogBtn)
                                val googlePlay: ImageButton = dialog.findViewById(R.id.googlePlayBtn)
                                val doNotShowAgain: TextView = dialog.findViewById(R.id.doNotShowAgainBtn)

                                doNotShowAgain.setOnClickListener(DoNotShowAgainListener(this, dialog))
                                closeDialog.setOnClickListener(ClickDispatcher(dialog, 0))
                                googlePlay.setOnClickListener(OpenStoreListener(this))
                                dialog.show()
                            }
                            // Reached only after a dialog was shown. The flag is stored in prefs
                            // and set in memory, which blocks further dialogs for this instance.
                            val editor: SharedPreferences.Editor = getSharedPreferences("prefs", MODE_PRIVATE).edit()
                            editor.putBoolean("closed", true)
                            dialogClosed = true
                            editor.apply()
                        }
                    }
                }

                "+", "-" -> {
                    // lastOperation is cleared before evaluate is called with false; "=" above
                    // calls it with true and leaves lastOperation as it is.
                    calcState.lastOperation = ""
                    calcState.evaluate(false)
                }

                else -> {
                    // Operators other than "+" and "-" are not computed here; the parts are joined
                    // as text. Example: term1 "2", operator "*", term2 "3" and a new "/" give
                    // term1 "2*3" with term2 empty, so the product is not computed at this point.
                    if (calcState.term2 != "") {
                        calcState.term1 = calcState.term1 + calcState.operator + calcState.term2
                        calcState.term2 = ""
                    }
                }
            }
            // updateDisplay picks its term from calcState.operator as it stands now: with an
            // operator still set it draws term2, not term1, and an empty term2 fails to parse, so
            // the display keeps its text.
            updateDisplay(calcState.term1)
            if (newOperator != "=") calcState.operator = newOperator
        } else {
            // First operator after a number: nothing is evaluated, the operator is only stored and
            // lastOperation cleared.
            calcState.operator = newOperator
            calcState.lastOperation = ""
        }
    }

    /**
     * Marks the pressed operator key; a second press on the key already lit does nothing. Equals
     * plays a quick forward-and-back flash and clears any lit operator, clear only removes the
     * highlight, and any other key replaces the previous highlight, gets new text colour and a
     * forward transition, and has its id stored in lastButtonId.
     */
    fun highlightOperator(b: Button?) {
        if (b == null) return
        if (lastButtonId != b.id) {
            if (b == binding.equalsBtn) {
                animateButton(binding.equalsBtn, false)
                clearOperatorHighlight()
                animateButton(binding.equalsBtn, true)
            } else if (b == binding.clearBtn) {
                clearOperatorHighlight()
            } else {
                if (lastButtonId != 0) clearOperatorHighlight()
                // In landscape the xʸ, ʸ√x, eˣ and ln keys get black text while lit; every other
                // operator gets orange.
                b.setTextColor(
                    if (landscape) {
                        when (b) {
                            binding.xySquaredBtn -> ContextCompat.getColorStateList(this, R.color.black)
                            binding.squareRootYXBtn -> ContextCompat.getColorStateList(this, R.color.black)
                            binding.eSquaredBtn -> ContextCompat.getColorStateList(this, R.color.black)
                            binding.lnBtn -> ContextCompat.getColorStateList(this, R.color.black)
                            else -> ContextCompat.getColorStateList(this, R.color.orange)
                        }

                    } else ContextCompat.getColorStateList(this, R.color.orange)
                )
                animateButton(b, false)
                lastButtonId = b.id
            }
        }
    }

    /**
     * Builds the screen, wires the keys to onTouch, starts consent, ads and the key sound, then
     * restores the last calculation from prefs and re-highlights its operator. The scientific
     * keys' binding fields are nullable, so they are wired with ?. and only when the device is in
     * landscape.
     */
    @SuppressLint("ClickableViewAccessibility")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Input comes only from the keys, so the soft keyboard and cursor of the display field are
        // turned off.
        binding.text.showSoftInputOnFocus = false
        binding.text.isCursorVisible = false
        // SelectionCallback is installed only when no callback is set yet; if one already existed,
        // the callback is set to null instead.
        binding.text.customSelectionActionModeCallback = if (binding.text.customSelectionActionModeCallback == null) SelectionCallback(this) else null

        // landscape is settled here and read by many handlers, so it must be set before any key
        // can be touched.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                binding.xSquaredBtn?.setOnTouchListener(this)
                binding.x3SquaredBtn?.setOnTouchListener(this)
                binding.squareRootXBtn?.setOnTouchListener(this)
                binding.squareRoot3XBtn?.setOnTouchListener(this)
                binding.eSquaredBtn?.setOnTouchListener(this)
                binding.tenTimesXBtn?.setOnTouchListener(this)
                binding.oneDividedXBtn?.setOnTouchListener(this)
                binding.lnBtn?.setOnTouchListener(this)
                binding.decLogBtn?.setOnTouchListener(this)
                binding.factorialBtn?.setOnTouchListener(this)
                binding.sinBtn?.setOnTouchListener(this)
                binding.cosBtn?.setOnTouchListener(this)
                binding.tanBtn?.setOnTouchListener(this)
                binding.sinhBtn?.setOnTouchListener(this)
                binding.coshBtn?.setOnTouchListener(this)
                binding.tanhBtn?.setOnTouchListener(this)
                binding.eBtn?.setOnTouchListener(this)
                binding.piBtn?.setOnTouchListener(this)
                binding.radBtn?.setOnTouchListener(this)
                binding.randBtn?.setOnTouchListener(this)
                binding.secondBtn?.setOnTouchListener(this)
                binding.xySquaredBtn?.setOnTouchListener(this)
                binding.squareRootYXBtn?.setOnTouchListener(this)
                binding.mcBtn?.setOnTouchListener(this)
                binding.mPlusBtn?.setOnTouchListener(this)
                binding.mMinusBtn?.setOnTouchListener(this)
                binding.mrBtn?.setOnTouchListener(this)
                binding.leftBracketBtn?.setOnTouchListener(this)
                binding.rightBracketBtn?.setOnTouchListener(this)
                landscape = true
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            landscape = false
        }

        // Consent status is refreshed with ConsentFormCallback as the success listener and an
        // empty failure listener. canRequestAds is then read straight away, without waiting for
        // that update.
        val params = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build()
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        val formCallback = ConsentFormCallback(this)
        consentInformation.requestConsentInfoUpdate(
            this, params, formCallback
        ) { }

        if (consentInformation.canRequestAds()) {
            initAds()
        }

        // Keys present in both layouts; these binding fields are non-null.
        binding.zeroBtn.setOnTouchListener(this)
        binding.oneBtn.setOnTouchListener(this)
        binding.twoBtn.setOnTouchListener(this)
        binding.threeBtn.setOnTouchListener(this)
        binding.fourBtn.setOnTouchListener(this)
        binding.fiveBtn.setOnTouchListener(this)
        binding.sixBtn.setOnTouchListener(this)
        binding.sevenBtn.setOnTouchListener(this)
        binding.eightBtn.setOnTouchListener(this)
        binding.nineBtn.setOnTouchListener(this)
        binding.plusBtn.setOnTouchListener(this)
        binding.minusBtn.setOnTouchListener(this)
        binding.divideBtn.setOnTouchListener(this)
        binding.multiplyBtn.setOnTouchListener(this)
        binding.clearBtn.setOnTouchListener(this)
        binding.signBtn.setOnTouchListener(this)
        binding.percentBtn.setOnTouchListener(this)
        binding.pointBtn.setOnTouchListener(this)
        binding.equalsBtn.setOnTouchListener(this)
        binding.zeroBtn.setOnTouchListener(this)
        binding.oneBtn.setOnTouchListener(this)

        // The display field gets its own touch listener, separate from the keys.
        binding.text.setOnTouchListener(SwipeDeleteListener(this))

        val audioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .setUsage(AudioAttributes.USAGE_GAME)
            .build()

        // Keys play a click through a SoundPool of up to 4 streams. load returns the sound id at
        // once while the sample loads asynchronously.
        soundPool = SoundPool.Builder()
            .setAudioAttributes(audioAttributes)
            .setMaxStreams(4)
            .build()

        soundPool?.let { soundId = it.load(this, R.raw.keyboard_sound, 1) }

        // These keys must match those written in onStop.
        val preferences: SharedPreferences = getSharedPreferences("prefs", MODE_PRIVATE)
        // Restores the entry state saved by onStop. On a first run every default applies, giving
        // display "0" and empty terms.
        binding.text.setText(preferences.getString("result", "0"))
        calcState.term1 = preferences.getString("term1", "")
        calcState.term2 = preferences.getString("term2", "")
        calcState.operator = preferences.getString("operator", "")
        calcState.display = preferences.getString("equation", "")
        calcState.prefix = preferences.getString("eqHolder", "")
        historyHolder = preferences.getString("holder", "")
        calcState.term1Negative = preferences.getBoolean("sign1", false)
        calcState.term2Negative = preferences.getBoolean("sign2", false)
        this.doNotShowRating = preferences.getBoolean("doNotShow", false)
        this.rated = preferences.getBoolean("rated", false)
        preferences.getBoolean("feature", false)
        this.dialogClosed = preferences.getBoolean("closed", false)

        // A restored pending operator is lit again; other operator strings such as "^" or "sqrt"
        // get no highlight.
        when (calcState.operator) {
            "/" -> highlightOperator(binding.divideBtn)
            "*" -> highlightOperator(binding.multiplyBtn)
            "+" -> highlightOperator(binding.plusBtn)
            "-" -> highlightOperator(binding.minusBtn)
        }
        // The "closed" value read above is replaced, so each new instance starts with the dialog
        // allowed once; applyOperator and onDestroy set it to true again.
        this@MainActivity.dialogClosed = false
    }

    /**
     * Runs the key background's TransitionDrawable forward in 150 ms for a press or backward in
     * 250 ms for a release. The background must be a TransitionDrawable; a null button or any
     * other drawable makes the cast throw.
     */
    fun animateButton(button: Button?, backwards: Boolean) {
        val transition = button?.background as TransitionDrawable
        if (backwards) transition.reverseTransition(250)
        else transition.startTransition(150)
    }

    /**
     * Drops the trailing ".0" of whole values: "20.0" gives "20", "0.125" stays "0.125". Text that
     * is no number throws NumberFormatException, and a value beyond the long range, such as 1e20,
     * does not equal its long conversion and keeps the %s form "1.0E20".
     */
    @SuppressLint("DefaultLocale")
    fun formatNumber(dString: String): String {
        val num = dString.toDouble()

        return if (num == num.toLong().toDouble()) {
            String.format("%d", num.toLong())
        } else {
            String.format("%s", num)
        }
    }

    /**
     * Returns the display text without grouping commas or points, so "1,234.5" gives "12345".
     */
    fun currentNumericDisplay(): String {
        val sb = StringBuilder()
        for (element in binding.text.text) {
            if (element != ',' && element != '.')
                sb.append(element)
        }
        return sb.toString()
    }

    /**
     * Raw display text, including grouping commas and any sign, ∞ or error text.
     */
    val currentDisplay: String
        get() = binding.text.text.toString()

    /**
     * True when the absolute value of term is above limit. Text that does not parse, such as "" or
     * "(2", counts as within the limit, so the calculation goes ahead. Example: "-40" with limit
     * 32 is true.
     */
    fun exceedsLimit(term: String, limit: Int): Boolean {
        return try {
            abs(term.toDouble()) > limit
        } catch (_: NumberFormatException) {
            false
        }
    }

    /**
     * Groups by thousands and keeps up to 11 fraction digits; the grouping and decimal symbols
     * follow the default locale.
     */
    var formatter = DecimalFormat("###,###,###.###########")

    /**
     * Draws the current term formatted, or raw when it holds "E" notation, which the formatter
     * would expand. The term drawn depends on calcState.operator, not on the argument; term is
     * only checked for "NaN", which replaces the display with the Error string. Unparsable text
     * leaves the display as it was.
     */
    fun updateDisplay(term: String) {
        try {
            if (calcState.operator == "") {
                if (!calcState.term1.contains("E")) binding.text.setText(formatter.format(calcState.term1.toDouble()))
                else binding.text.setText(calcState.term1)
            } else {
                if (calcState.term2.contains("E")) binding.text.setText(calcState.term2)
                else binding.text.setText(formatter.format(calcState.term2.toDouble()))
            }
        } catch (_: NumberFormatException) {}
        // Any non-zero display turns the clear key from "AC" into "C"; the clear handler sets "AC"
        // back.
        if (currentDisplay != "0") binding.clearBtn.text = "C"
        if (term == "NaN") {
            binding.text.setText(R.string.Error)
        }
    }

    /**
     * Handles the copy menu by item title. Copy puts the raw display text, grouping commas
     * included, on the clipboard; Paste fills the current term, and an empty clipboard returns at
     * once.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        if (item.title == "Copy") {
            val clip = ClipData.newPlainText("CalculatoriOS", currentDisplay)
            clipboard.setPrimaryClip(clip)
        } else if (item.title == "Paste") {
            val pasteData = clipboard.primaryClip ?: return true
            val clipItem = pasteData.getItemAt(0)
            // A copied display carries grouping commas, which are dropped. Text that is no number
            // leaves the term as it is. d only feeds the NaN check in updateDisplay; the number
            // shown is formatted again from the stored term.
            val pasted = clipItem.text.toString().replace(",", "")
            val d = try { formatter.format(pasted.toDouble()) } catch (_: NumberFormatException) { return true }
            if (calcState.operator == "") calcState.term1 = pasted
            else calcState.term2 = pasted
            updateDisplay(d)
        }
        return true
    }

    /**
     * Inflates copy_menu for whichever view opened the context menu.
     */
    override fun onCreateContextMenu(
        menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?,
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)
        val inflater = menuInflater
        inflater.inflate(R.menu.copy_menu, menu)
    }

    /**
     * Storing "closed" and setting the flag here ends the dialog chance for this instance; the
     * banner is destroyed before the activity.
     */
    override fun onDestroy() {
        val editor = getSharedPreferences("prefs", MODE_PRIVATE).edit()
        editor.putBoolean("closed", true)
        this.dialogClosed = true
        editor.apply()
        adView?.destroy()
        super.onDestroy()
    }

    /**
     * The banner is paused before the activity pauses and resumed after it resumes.
     */
    override fun onPause() {
        adView?.pause()
        super.onPause()
    }

    /**
     * Only hands the action to the default handling.
     */
    override fun onPerformDirectAction(
        actionId: String, arguments: Bundle, cancellationSignal: CancellationSignal, resultListener: Consumer<Bundle>,
    ) {
        super.onPerformDirectAction(actionId, arguments, cancellationSignal, resultListener)
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
    }

    /**
     * Saves the entry state under the keys onCreate reads. radianMode, inverse and the memory
     * accumulator are not written here.
     */
    override fun onStop() {
        super.onStop()
        val editor = getSharedPreferences("prefs", MODE_PRIVATE).edit()
        editor.putString("result", currentDisplay)
        editor.putString("term1", calcState.term1)
        editor.putString("term2", calcState.term2)
        editor.putString("operator", calcState.operator)
        editor.putString("equation", calcState.display)
        editor.putString("eqHolder", calcState.prefix)
        editor.putString("holder", historyHolder)
        editor.putBoolean("sign1", calcState.term1Negative)
        editor.putBoolean("sign2", calcState.term2Negative)
        editor.apply()
    }

    /**
     * Single handler for the keys. ACTION_DOWN plays the click and runs the key's action;
     * ACTION_UP plays the press animation back for most keys. The four arithmetic operators,
     * secondBtn, xʸ and ʸ√x have no ACTION_UP case, so they stay lit until something clears them.
     * Every path returns the activity's onTouchEvent result.
     */
    @SuppressLint("NonConstantResourceId", "SetTextI18n", "ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val mgr = getSystemService(AUDIO_SERVICE) as AudioManager
            // The click plays only with the ringer in normal mode and "mute" off in prefs.
            if (mgr.ringerMode == AudioManager.RINGER_MODE_NORMAL && !getSharedPreferences(
                    "prefs",
                    MODE_PRIVATE
                ).getBoolean("mute", false)
            ) {
                // Volume 0.38 on both channels, priority 1, no loop, normal rate.
                soundPool!!.play(soundId, 0.38f, 0.38f, 1, 0, 1.0f)
            }

            when (v.id) {
                // Clear resets the calculation and removes the operator highlight. In landscape,
                // when the lit key is eˣ or ln outside inverse mode, only the id is dropped
                // without highlightOperator, so that key's colour and transition are left as they
                // are.
                R.id.clearBtn -> {
                    animateButton(binding.clearBtn, false)
                    reset()
                    binding.clearBtn.text = "AC"
                    if (landscape && (binding.eSquaredBtn?.id == lastButtonId || binding.lnBtn?.id == lastButtonId)) {
                        if (!inverse) {
                            lastButtonId = 0
                            return onTouchEvent(event)
                        }
                    }
                    highlightOperator(binding.clearBtn)
                    lastButtonId = 0
                    return onTouchEvent(event)
                }

                // Trig keys act on the current term in place: inverse picks the arc function,
                // radianMode skips the degree conversion, and the result string replaces the term.
                // Example in degrees: term1 "60" builds cos(60*[deg]). acos(2) has no real value,
                // so its NaN result is drawn as the Error string.
                R.id.cosBtn -> {
                    animateButton(binding.cosBtn, false)
                    // in degree mode the argument is multiplied by the [deg] constant, and the
                    // result of an inverse function is divided by it
                    if (inverse) {
                        if (calcState.operator == "") {
                            if (radianMode) pendingExpr = Expression("acos(${calcState.term1})")
                            else pendingExpr = Expression("acos(${calcState.term1})/[deg]")
                        } else {
                            if (radianMode) pendingExpr = Expression("acos(${calcState.term2})")
                            else pendingExpr = Expression("acos(${calcState.term2})/[deg]")
                        }
                    } else {
                        if (calcState.operator == "") {
                            if (radianMode) pendingExpr = Expression("cos(${calcState.term1})")
                            else pendingExpr = Expression("cos(${calcState.term1}*[deg])")
                        } else {
                            if (radianMode) pendingExpr = Expression("cos(${calcState.term2})")
                            else pendingExpr = Expression("cos(${calcState.term2}*[deg])")
                        }
                    }
                    if (calcState.operator == "") calcState.term1 =
                        pendingExpr.calculate().toString()
                    else calcState.term2 =
                        pendingExpr.calculate().toString()
                    updateDisplay(if (calcState.operator == "") calcState.term1 else calcState.term2)
                }

                // Same pattern as cosBtn without any degree conversion; inverse picks acosh.
                R.id.coshBtn -> {
                    animateButton(binding.coshBtn, false)
                    if (inverse) {
                        if (calcState.operator == "") {
                            pendingExpr = Expression("acosh(${calcState.term1})")
                        } else {
                            pendingExpr = Expression("acosh(${calcState.term2})")
                        }
                    } else {
                        if (calcState.operator == "") {
                            pendingExpr = Expression("cosh(${calcState.term1})")
                        } else {
                            pendingExpr = Expression("cosh(${calcState.term2})")
                        }
                    }
                    if (calcState.operator == "") calcState.term1 =
                        pendingExpr.calculate().toString()
                    else calcState.term2 =
                        pendingExpr.calculate().toString()
                    updateDisplay(if (calcState.operator == "") calcState.term1 else calcState.term2)
                }

                // log₁₀, or log₂ in inverse mode, on the current term, skipped while the display
                // shows "0". Example: "8" in inverse mode gives "3.0", shown as "3".
                R.id.decLogBtn -> {
                    animateButton(binding.decLogBtn, false)
                    if (inverse) {
                        if (currentDisplay != "0") {
                            if (calcState.operator == "") {
                                pendingExpr = Expression("log2(${calcState.term1})")
                                calcState.term1 = pendingExpr.calculate().toString()
                            } else {
                                pendingExpr = Expression("log2(${calcState.term2})")
                                calcState.term2 = pendingExpr.calculate().toString()
                            }
                            updateDisplay(if (calcState.operator == "") calcState.term1 else calcState.term2)
                        }
                    } else {
                        if (currentDisplay != "0") {
                            if (calcState.operator == "") {
                                pendingExpr = Expression("log10(${calcState.term1})")
                                calcState.term1 = pendingExpr.calculate().toString()
                            } else {
                                pendingExpr = Expression("log10(${calcState.term2})")
                                calcState.term2 = pendingExpr.calculate().toString()
                            }
                            updateDisplay(if (calcState.operator == "") calcState.term1 else calcState.term2)
                        }
                    }
                    calcState.updateDisplay()
                }

                // Operator keys run applyOperator before highlighting, so pending work is folded
                // with the old operator before the new key is lit.
                R.id.divideBtn -> {
                    applyOperator("/")
                    highlightOperator(binding.divideBtn)
                    return onTouchEvent(event)
                }

                // Replaces the current term with Euler's number from mXparser.
                R.id.eBtn -> {
                    animateButton(binding.eBtn, false)
                    if (calcState.operator == "") {
                        pendingExpr = Expression("e")
                        calcState.term1 = pendingExpr.calculate().toString()
                    } else {
                        pendingExpr = Expression("e")
                        calcState.term2 = pendingExpr.calculate().toString()
                    }
                    updateDisplay(if (calcState.operator == "") calcState.term1 else calcState.term2)
                    calcState.updateDisplay()
                }

                // In inverse mode this key is the yˣ binary operator, stored as "^-" and lit like
                // the other operators. Otherwise it computes eˣ of the current term behind range
                // checks: a term flagged negative and beyond 32 shows "0" without changing the
                // term, and a term above 709 shows ∞ with the term set to "Infinity". Example:
                // "710" gives ∞.
                R.id.eSquaredBtn -> {
                    if (inverse) {
                        highlightOperator(binding.eSquaredBtn)
                        applyOperator("^-")
                        calcState.updateDisplay()
                        return onTouchEvent(event)
                    }
                    animateButton(binding.eSquaredBtn, false)
                    if (calcState.operator == "") {
                        pendingExpr = Expression("e^${calcState.term1}")
                        // Which limit applies is decided by term1Negative, not by the text of the
                        // term.
                        if (calcState.term1Negative) {
                            if (!exceedsLimit(calcState.term1, 32)) calcState.term1 =
                                pendingExpr.calculate().toString()
                            else {
                                binding.text.setText("0")
                                calcState.updateDisplay()
                                return onTouchEvent(event)
                            }
                        } else {
                            if (!exceedsLimit(calcState.term1, 709)) calcState.term1 =
                                pendingExpr.calculate().toString()
                            else {
                                binding.text.setText("∞")
                                calcState.term1 = "Infinity"
                                calcState.updateDisplay()
                                return onTouchEvent(event)
                            }
                        }
                    } else {
                        pendingExpr = Expression("e^${calcState.term2}")
                        if (calcState.term2Negative) {
                            if (!exceedsLimit(calcState.term2, 32)) calcState.term2 =
                                pendingExpr.calculate().toString()
                            else {
                                binding.text.setText("0")
                                calcState.updateDisplay()
                                return onTouchEvent(event)
                            }
                        } else {
                            if (!exceedsLimit(calcState.term2, 709)) calcState.term2 =
                                pendingExpr.calculate().toString()
                            else {
                                binding.text.setText("∞")
                                calcState.term2 = "Infinity"
                                calcState.updateDisplay()
                                return onTouchEvent(event)
                            }
                        }
                    }
                    updateDisplay(if (calcState.operator == "") calcState.term1 else calcState.term2)
                    calcState.updateDisplay()
                }

                R.id.eightBtn -> {
                    animateButton(binding.eightBtn, false)
                    addInputKey("8")
                    return onTouchEvent(event)
                }

                // lastButtonId is zeroed so no operator stays remembered after "="; the press time
                // feeds the hold check on ACTION_UP.
                R.id.equalsBtn -> {
                    applyOperator("=")
                    highlightOperator(binding.equalsBtn)
                    lastButtonId = 0
                    lastEqualsTime = System.currentTimeMillis()
                    return onTouchEvent(event)
                }

                // Factorial of the current term, skipped on a "0" display. A term flagged negative
                // becomes "Error", and a term above 171 becomes "Infinity" shown as ∞. Example:
                // "5" builds "5!" and gives "120.0", shown as "120".
                R.id.factorialBtn -> {
                    animateButton(binding.factorialBtn, false)
                    if (currentDisplay != "0") {
                        if (calcState.operator == "") {
                            pendingExpr = Expression("${calcState.term1}!")
                            if (calcState.term1Negative) {
                                binding.text.setText("Error")
                                calcState.term1 = "Error"
                                calcState.updateDisplay()
                                return onTouchEvent(event)
                            }
                            if (!exceedsLimit(calcState.term1, 171)) calcState.term1 =
                                pendingExpr.calculate().toString()
                            else {
                                binding.text.setText("∞")
                                calcState.term1 = "Infinity"
                                calcState.updateDisplay()
                                return onTouchEvent(event)
                            }
                        } else {
                            pendingExpr = Expression("${calcState.term2}!")
                            if (calcState.term2Negative) {
                                binding.text.setText("Error")
                                calcState.term2 = "Error"
                                calcState.updateDisplay()
                                return onTouchEvent(event)
                            }
                            if (!exceedsLimit(calcState.term2, 171)) calcState.term2 =
                                pendingExpr.calculate().toString()
                            else {
                                binding.text.setText("∞")
                                calcState.term2 = "Infinity"
                                calcState.updateDisplay()
                                return onTouchEvent(event)
                            }
                        }
                        updateDisplay(if (calcState.operator == "") calcState.term1 else calcState.term2)
                        calcState.updateDisplay()
                    }
                }

                R.id.fiveBtn -> {
                    animateButton(binding.fiveBtn, false)
                    addInputKey("5")
                    return onTouchEvent(event)
                }

                R.id.fourBtn -> {
                    animateButton(binding.fourBtn, false)
                    addInputKey("4")
                    return onTouchEvent(event)
                }

                // An opening bracket is taken only at the start of a term. With no operator and an
                // empty term1, "(" goes through addInputKey, giving term1 "(" and an empty
                // display; a non-empty term1 ignores the key.
                R.id.leftBracketBtn -> {
                    animateButton(binding.leftBracketBtn, false)
                    if (calcState.operator == "") {
                        if (calcState.term1 == "") addInputKey("(")
                    } else {
                        if (calcState.term2 == "") {
                            // After an operator, the first term, the operator and "(" move into
                            // prefix and entry starts over. For example 2, ×, ( leaves prefix
                            // "2*(" with an empty term1 and no operator.
                            calcState.prefix = "${calcState.prefix}${calcState.term1}${calcState.operator}("
                            calcState.term1 = ""
                            calcState.operator = ""
                        }
                    }
                    return onTouchEvent(event)
                }

                // Inverse mode turns this key into the logᵧ binary operator, stored as "log(y)";
                // otherwise ln replaces the current term.
                R.id.lnBtn -> {
                    if (inverse) {
                        val button = findViewById<Button?>(v.id)
                        highlightOperator(button)
                        applyOperator("log(y)")
                        calcState.updateDisplay()
                        return onTouchEvent(event)
                    }
                    animateButton(binding.lnBtn, false)
                    if (calcState.operator == "") {
                        pendingExpr = Expression("ln(${calcState.term1})")
                        calcState.term1 = pendingExpr.calculate().toString()
                    } else {
                        pendingExpr = Expression("ln(${calcState.term2})")
                        calcState.term2 = pendingExpr.calculate().toString()
                    }
                    updateDisplay(if (calcState.operator == "") calcState.term1 else calcState.term2)
                    calcState.updateDisplay()
                }

                R.id.plusBtn -> {
                    applyOperator("+")
                    highlightOperator(binding.plusBtn)
                    return onTouchEvent(event)
                }

                R.id.minusBtn -> {
                    applyOperator("-")
                    highlightOperator(binding.minusBtn)
                    return onTouchEvent(event)
                }

                // M- and M+ pass the current term to subtractFromAccumulator or addToAccumulator,
                // skipping a term that is exactly "0". A non-empty accumulator lights MR with
                // black text and a forward transition.
                R.id.mMinusBtn -> {
                    animateButton(binding.mMinusBtn, false)
                    if (calcState.operator == "") {
                        if (calcState.term1 != "0") calcState.subtractFromAccumulator(calcState.term1)
                    } else {
                        if (calcState.term2 != "0") calcState.subtractFromAccumulator(calcState.term2)
                    }
                    if (calcState.accumulator != "") {
                        animateButton(binding.mrBtn, false)
                        binding.mrBtn?.setTextColor(getColorStateList(R.color.black))
                    }
                    return onTouchEvent(event)
                }

                R.id.mPlusBtn -> {
                    animateButton(binding.mPlusBtn, false)
                    if (calcState.operator == "") {
                        if (calcState.term1 != "0") calcState.addToAccumulator(calcState.term1)
                    } else {
                        if (calcState.term2 != "0") calcState.addToAccumulator(calcState.term2)
                    }
                    if (calcState.accumulator != "") {
                        animateButton(binding.mrBtn, false)
                        binding.mrBtn?.setTextColor(getColorStateList(R.color.black))
                    }
                    return onTouchEvent(event)
                }

                // Clears memory, plays MR backwards only if it had been lit, and resets its text
                // to white.
                R.id.mcBtn -> {
                    animateButton(binding.mcBtn, false)
                    if (calcState.accumulator != "") animateButton(binding.mrBtn, true)
                    calcState.clearAccumulator()
                    binding.mrBtn?.setTextColor(getColorStateList(R.color.white))
                    return onTouchEvent(event)
                }

                // Loads memory into the current term. A lit MR is played backwards here and
                // forwards again on ACTION_UP, so it flashes while memory holds a value.
                R.id.mrBtn -> {
                    if (calcState.operator == "") {
                        calcState.term1 = calcState.getAccumulator()
                        updateDisplay(calcState.term1)
                    } else {
                        calcState.term2 = calcState.getAccumulator()
                        updateDisplay(calcState.term2)
                    }
                    if (calcState.accumulator != "") animateButton(binding.mrBtn, true)

                    return onTouchEvent(event)
                }

                R.id.multiplyBtn -> {
                    applyOperator("*")
                    highlightOperator(binding.multiplyBtn)
                    return onTouchEvent(event)
                }

                R.id.nineBtn -> {
                    animateButton(binding.nineBtn, false)
                    addInputKey("9")
                    return onTouchEvent(event)
                }

                R.id.oneBtn -> {
                    animateButton(binding.oneBtn, false)
                    addInputKey("1")
                    return onTouchEvent(event)
                }

                // 1/x of the current term, skipped on a "0" display. Example: "4" gives "0.25".
                R.id.oneDividedXBtn -> {
                    animateButton(binding.oneDividedXBtn, false)
                    if (currentDisplay != "0") {
                        if (calcState.operator == "") {
                            pendingExpr = Expression("1/${calcState.term1}")
                            calcState.term1 = pendingExpr.calculate().toString()
                        } else {
                            pendingExpr = Expression("1/${calcState.term2}")
                            calcState.term2 = pendingExpr.calculate().toString()
                        }
                        updateDisplay(if (calcState.operator == "") calcState.term1 else calcState.term2)
                        calcState.updateDisplay()
                    }
                }

                // Replaces the current term with mXparser's pi; the formatter shows it to 11
                // fraction digits, "3.14159265359".
                R.id.piBtn -> {
                    animateButton(binding.piBtn, false)
                    if (calcState.operator == "") {
                        pendingExpr = Expression("pi")
                        calcState.term1 = pendingExpr.calculate().toString()
                    } else {
                        pendingExpr = Expression("pi")
                        calcState.term2 = pendingExpr.calculate().toString()
                    }
                    updateDisplay(if (calcState.operator == "") calcState.term1 else calcState.term2)
                    calcState.updateDisplay()
                }

                R.id.sevenBtn -> {
                    animateButton(binding.sevenBtn, false)
                    addInputKey("7")
                    return onTouchEvent(event)
                }

                // Toggles the sign flag of the current term and edits the display text directly
                // instead of reformatting. Going negative prefixes "-" unless the term1 display
                // already has one; going positive drops the first character. Example: "12" shows
                // "-12" and then "12" again. term1 is used only while term2 and operator are both
                // empty.
                R.id.signBtn -> {
                    animateButton(binding.signBtn, false)
                    if (calcState.term2 == "" && calcState.operator == "") {
                        calcState.toggleTerm1Sign()
                        if (calcState.term1Negative) {
                            if (currentDisplay.contains("-")) return onTouchEvent(event)
                            binding.text.setText("-" + currentDisplay)
                        } else {
                            if (currentDisplay.isNotEmpty()) binding.text.setText(
                                currentDisplay.substring(
                                    1
                                )
                            )
                            else return onTouchEvent(event)
                        }
                    } else {
                        calcState.toggleTerm2Sign()
                        if (calcState.term2Negative) {
                            binding.text.setText("-" + currentDisplay)
                            // A term2 of just "-" has no digits to show, so "-0" is drawn instead.
                            if (calcState.term2 == "-") binding.text.setText("-0")
                        } else {
                            if (currentDisplay.isNotEmpty()) binding.text.setText(
                                currentDisplay.substring(
                                    1
                                )
                            )
                            else return onTouchEvent(event)
                        }
                    }
                    return onTouchEvent(event)
                }

                // Same pattern as cosBtn with sin and asin.
                R.id.sinBtn -> {
                    animateButton(binding.sinBtn, false)
                    if (inverse) {
                        if (calcState.operator == "") {
                            if (radianMode) pendingExpr = Expression("asin(${calcState.term1})")
                            else pendingExpr = Expression("asin(${calcState.term1})/[deg]")
                        } else {
                            if (radianMode) pendingExpr = Expression("asin(${calcState.term2})")
                            else pendingExpr = Expression("asin(${calcState.term2})/[deg]")
                        }
                    } else {
                        if (calcState.operator == "") {
                            if (radianMode) pendingExpr = Expression("sin(${calcState.term1})")
                            else pendingExpr = Expression("sin(${calcState.term1}*[deg])")
                        } else {
                            if (radianMode) pendingExpr = Expression("sin(${calcState.term2})")
                            else pendingExpr = Expression("sin(${calcState.term2}*[deg])")
                        }
                    }
                    if (calcState.operator == "") calcState.term1 =
                        pendingExpr.calculate().toString()
                    else calcState.term2 =
                        pendingExpr.calculate().toString()
                    updateDisplay(if (calcState.operator == "") calcState.term1 else calcState.term2)
                }

                // Same pattern as coshBtn with sinh and asinh.
                R.id.sinhBtn -> {
                    animateButton(binding.sinhBtn, false)
                    if (inverse) {
                        if (calcState.operator == "") {
                            pendingExpr = Expression("asinh(${calcState.term1})")
                        } else {
                            pendingExpr = Expression("asinh(${calcState.term2})")
                        }
                    } else {
                        if (calcState.operator == "") {
                            pendingExpr = Expression("sinh(${calcState.term1})")
                        } else {
                            pendingExpr = Expression("sinh(${calcState.term2})")
                        }
                    }
                    if (calcState.operator == "") calcState.term1 =
                        pendingExpr.calculate().toString()
                    else calcState.term2 =
                        pendingExpr.calculate().toString()
                    updateDisplay(if (calcState.operator == "") calcState.term1 else calcState.term2)
                }

                R.id.sixBtn -> {
                    animateButton(binding.sixBtn, false)
                    addInputKey("6")
                    return onTouchEvent(event)
                }

                // Cube root as x^(1/3), skipped on a "0" display.
                R.id.squareRoot3XBtn -> {
                    animateButton(binding.squareRoot3XBtn, false)
                    if (currentDisplay != "0") {
                        if (calcState.operator == "") {
                            pendingExpr = Expression("${calcState.term1}^(1/3)")
                            calcState.term1 = pendingExpr.calculate().toString()
                        } else {
                            pendingExpr = Expression("${calcState.term2}^(1/3)")
                            calcState.term2 = pendingExpr.calculate().toString()
                        }
                        updateDisplay(if (calcState.operator == "") calcState.term1 else calcState.term2)
                        calcState.updateDisplay()
                    }
                }

                // Square root as x^(1/2), skipped on a "0" display.
                R.id.squareRootXBtn -> {
                    animateButton(binding.squareRootXBtn, false)
                    if (currentDisplay != "0") {
                        if (calcState.operator == "") {
                            pendingExpr = Expression("${calcState.term1}^(1/2)")
                            calcState.term1 = pendingExpr.calculate().toString()
                        } else {
                            pendingExpr = Expression("${calcState.term2}^(1/2)")
                            calcState.term2 = pendingExpr.calculate().toString()
                        }
                        updateDisplay(if (calcState.operator == "") calcState.term1 else calcState.term2)
                        calcState.updateDisplay()
                    }
                }

                // ʸ√x is a binary operator: the key is lit first, then "sqrt" is stored as the
                // pending operator.
                R.id.squareRootYXBtn -> {
                    highlightOperator(binding.squareRootYXBtn)
                    applyOperator("sqrt")
                    return onTouchEvent(event)
                }

                // Same pattern as cosBtn with tan and atan.
                R.id.tanBtn -> {
                    animateButton(binding.tanBtn, false)
                    if (inverse) {
                        if (calcState.operator == "") {
                            if (radianMode) pendingExpr = Expression("atan(${calcState.term1})")
                            else pendingExpr = Expression("atan(${calcState.term1})/[deg]")
                        } else {
                            if (radianMode) pendingExpr = Expression("atan(${calcState.term2})")
                            else pendingExpr = Expression("atan(${calcState.term2})/[deg]")
                        }
                    } else {
                        if (calcState.operator == "") {
                            if (radianMode) pendingExpr = Expression("tan(${calcState.term1})")
                            else pendingExpr = Expression("tan(${calcState.term1}*[deg])")
                        } else {
                            if (radianMode) pendingExpr = Expression("tan(${calcState.term2})")
                            else pendingExpr = Expression("tan(${calcState.term2}*[deg])")
                        }
                    }
                    if (calcState.operator == "") calcState.term1 =
                        pendingExpr.calculate().toString()
                    else calcState.term2 =
                        pendingExpr.calculate().toString()
                    updateDisplay(if (calcState.operator == "") calcState.term1 else calcState.term2)
                }

                // Same pattern as coshBtn with tanh and atanh.
                R.id.tanhBtn -> {
                    animateButton(binding.tanhBtn, false)
                    if (inverse) {
                        if (calcState.operator == "") {
                            pendingExpr = Expression("atanh(${calcState.term1})")
                        } else {
                            pendingExpr = Expression("atanh(${calcState.term2})")
                        }
                    } else {
                        if (calcState.operator == "") {
                            pendingExpr = Expression("tanh(${calcState.term1})")
                        } else {
                            pendingExpr = Expression("tanh(${calcState.term2})")
                        }
                    }
                    if (calcState.operator == "") calcState.term1 =
                        pendingExpr.calculate().toString()
                    else calcState.term2 =
                        pendingExpr.calculate().toString()
                    updateDisplay(if (calcState.operator == "") calcState.term1 else calcState.term2)
                }

                // 10ˣ, or 2ˣ in inverse mode, on the current term, skipped on a "0" display, with
                // range guards like eˣ. For 10ˣ a term flagged negative and beyond 14 shows "0"
                // and a term above 309 becomes ∞; for 2ˣ the limits are 47 and 1025. Example:
                // "400" with 10ˣ gives ∞ and term "Infinity".
                R.id.tenTimesXBtn -> {
                    animateButton(binding.tenTimesXBtn, false)
                    if (inverse) {
                        if (currentDisplay != "0") {
                            if (calcState.operator == "") {
                                pendingExpr = Expression("2^${calcState.term1}")
                                if (calcState.term1Negative) {
                                    if (!exceedsLimit(calcState.term1, 47)) calcState.term1 =
                                        pendingExpr.calculate().toString()
                                    else {
                                        binding.text.setText("0")
                                        calcState.updateDisplay()
                                        return onTouchEvent(event)
                                    }
                                } else {
                                    if (!exceedsLimit(calcState.term1, 1025)) calcState.term1 =
                                        pendingExpr.calculate().toString()
                                    else {
                                        binding.text.setText("∞")
                                        calcState.term1 = "Infinity"
                                        calcState.updateDisplay()
                                        return onTouchEvent(event)
                                    }
                                }
                            } else {
                                pendingExpr = Expression("2^${calcState.term2}")
                                if (calcState.term2Negative) {
                                    if (!exceedsLimit(calcState.term2, 47)) calcState.term2 =
                                        pendingExpr.calculate().toString()
                                    else {
                                        binding.text.setText("0")
                                        calcState.updateDisplay()
                                        return onTouchEvent(event)
                                    }
                                } else {
                                    if (!exceedsLimit(calcState.term2, 1025)) calcState.term2 =
                                        pendingExpr.calculate().toString()
                                    else {
                                        binding.text.setText("∞")
                                        calcState.term2 = "Infinity"
                                        calcState.updateDisplay()
                                        return onTouchEvent(event)
                                    }
                                }
                            }
                            updateDisplay(if (calcState.operator == "") calcState.term1 else calcState.term2)
                        }
                    } else {
                        if (currentDisplay != "0") {
                            if (calcState.operator == "") {
                                pendingExpr = Expression("10^${calcState.term1}")
                                if (calcState.term1Negative) {
                                    if (!exceedsLimit(calcState.term1, 14)) calcState.term1 =
                                        pendingExpr.calculate().toString()
                                    else {
                                        binding.text.setText("0")
                                        calcState.updateDisplay()
                                        return onTouchEvent(event)
                                    }
                                } else {
                                    if (!exceedsLimit(calcState.term1, 309)) calcState.term1 =
                                        pendingExpr.calculate().toString()
                                    else {
                                        binding.text.setText("∞")
                                        calcState.term1 = "Infinity"
                                        calcState.updateDisplay()
                                        return onTouchEvent(event)
                                    }
                                }
                            } else {
                                pendingExpr = Expression("10^${calcState.term2}")
                                if (calcState.term2Negative) {
                                    if (!exceedsLimit(calcState.term2, 14)) calcState.term2 =
                                        pendingExpr.calculate().toString()
                                    else {
                                        binding.text.setText("0")
                                        calcState.updateDisplay()
                                        return onTouchEvent(event)
                                    }
                                } else {
                                    if (!exceedsLimit(calcState.term2, 309)) calcState.term2 =
                                        pendingExpr.calculate().toString()
                                    else {
                                        binding.text.setText("∞")
                                        calcState.term2 = "Infinity"
                                        calcState.updateDisplay()
                                        return onTouchEvent(event)
                                    }
                                }
                            }
                            updateDisplay(if (calcState.operator == "") calcState.term1 else calcState.term2)
                        }
                    }
                    calcState.updateDisplay()
                }

                R.id.threeBtn -> {
                    animateButton(binding.threeBtn, false)
                    addInputKey("3")
                    return onTouchEvent(event)
                }

                R.id.twoBtn -> {
                    animateButton(binding.twoBtn, false)
                    addInputKey("2")
                    return onTouchEvent(event)
                }

                // x³ of the current term, skipped on a "0" display. Example: "3" gives "27.0",
                // shown as "27".
                R.id.x3SquaredBtn -> {
                    animateButton(binding.x3SquaredBtn, false)
                    if (currentDisplay != "0") {
                        if (calcState.operator == "") {
                            pendingExpr = Expression("${calcState.term1}^3")
                            calcState.term1 = pendingExpr.calculate().toString()
                        } else {
                            pendingExpr = Expression("${calcState.term2}^3")
                            calcState.term2 = pendingExpr.calculate().toString()
                        }
                        updateDisplay(if (calcState.operator == "") calcState.term1 else calcState.term2)
                        calcState.updateDisplay()
                    }
                }

                // x² of the current term, skipped on a "0" display. Example: "12" gives "144.0",
                // shown as "144".
                R.id.xSquaredBtn -> {
                    animateButton(binding.xSquaredBtn, false)
                    if (currentDisplay != "0") {
                        if (calcState.operator == "") {
                            pendingExpr = Expression("${calcState.term1}^2")
                            calcState.term1 = pendingExpr.calculate().toString()
                        } else {
                            pendingExpr = Expression("${calcState.term2}^2")
                            calcState.term2 = pendingExpr.calculate().toString()
                        }
                        updateDisplay(if (calcState.operator == "") calcState.term1 else calcState.term2)
                        calcState.updateDisplay()
                    }
                }

                // xʸ is a binary operator: the key is lit first, then "^" is stored as the pending
                // operator.
                R.id.xySquaredBtn -> {
                    highlightOperator(binding.xySquaredBtn)
                    applyOperator("^")
                    return onTouchEvent(event)
                }

                R.id.randBtn -> {
                    animateButton(binding.randBtn, false)
                    if (calcState.operator == "") {
                        pendingExpr = Expression("[Uni]") // random number between 0 and 1
                        calcState.term1 = pendingExpr.calculate().toString()
                    } else {
                        pendingExpr = Expression("[Uni]") // random number between 0 and 1
                        calcState.term2 = pendingExpr.calculate().toString()
                    }
                    updateDisplay(if (calcState.operator == "") calcState.term1 else calcState.term2)
                    calcState.updateDisplay()
                }

                // Switches angle mode; the label names the mode now in effect.
                R.id.radBtn -> {
                    animateButton(binding.radBtn, false)
                    if (radianMode) {
                        binding.radBtn?.text = "Deg"
                        radianMode = false
                    } else {
                        binding.radBtn?.visibility = View.VISIBLE
                        binding.radBtn?.text = "Rad"
                        radianMode = true
                    }
                    return onTouchEvent(event)
                }

                R.id.rightBracketBtn -> {
                    animateButton(binding.rightBracketBtn, false)
                    // only close a bracket while an opened one is still unmatched
                    val equation = calcState.prefix + calcState.term1 + calcState.term2
                    // Counts brackets over the whole entry. Example: prefix "2*(" with term1 "3"
                    // leaves one open bracket, so term1 becomes "3)"; a second press finds the
                    // count at 0 and does nothing.
                    var openBracketCounter = 0
                    for (i in equation.indices) {
                        if (equation[i] == '(') openBracketCounter++
                        else if (equation[i] == ')') openBracketCounter--
                    }
                    if (openBracketCounter > 0) {
                        if (calcState.operator == "") calcState.term1 += ")"
                        else calcState.term2 += ")"
                    }
                    return onTouchEvent(event)
                }

                // Switches second-function mode and relabels the keys. In inverse mode eˣ and ln
                // become the yˣ and logᵧ operators and take the operator background; leaving it
                // restores white text and the grey background. secondBtn has no ACTION_UP case, so
                // its transition stays forward while inverse mode is on.
                R.id.secondBtn -> {
                    if (inverse) {
                        animateButton(binding.secondBtn, true)
                        binding.tenTimesXBtn?.text = "10ˣ"
                        binding.decLogBtn?.text = "log₁₀"
                        binding.sinBtn?.text = "sin"
                        binding.cosBtn?.text = "cos"
                        binding.tanBtn?.text = "tan"
                        binding.sinhBtn?.text = "sinh"
                        binding.coshBtn?.text = "cosh"
                        binding.tanhBtn?.text = "tanh"
                        binding.eSquaredBtn?.text = "eˣ"
                        binding.lnBtn?.text = "ln"
                        binding.eSquaredBtn?.setTextColor(AppCompatResources.getColorStateList(this, R.color.white))
                        binding.lnBtn?.setTextColor(AppCompatResources.getColorStateList(this, R.color.white))
                        binding.eSquaredBtn?.setBackgroundResource(R.drawable.rectangle_darkest_grey_transition)
                        binding.lnBtn?.setBackgroundResource(R.drawable.rectangle_darkest_grey_transition)
                        inverse = false
                    } else {
                        animateButton(binding.secondBtn, false)
                        binding.tenTimesXBtn?.text = "2ˣ"
                        binding.decLogBtn?.text = "log₂"
                        binding.sinBtn?.text = "sin⁻¹"
                        binding.cosBtn?.text = "cos⁻¹"
                        binding.tanBtn?.text = "tan⁻¹"
                        binding.sinhBtn?.text = "sinh⁻¹"
                        binding.coshBtn?.text = "cosh⁻¹"
                        binding.tanhBtn?.text = "tanh⁻¹"
                        binding.eSquaredBtn?.text = "yˣ"
                        binding.lnBtn?.text = "logᵧ"
                        binding.eSquaredBtn?.setBackgroundResource(R.drawable.rectangle_landscape_operator_transition)
                        binding.lnBtn?.setBackgroundResource(R.drawable.rectangle_landscape_operator_transition)
                        inverse = true
                    }
                    return onTouchEvent(event)
                }

                // Percent of the current entry, skipped on a "0" display. With no term2 it divides
                // term1 by 100. With "+" or "-" pending, term2 becomes that percent of term1:
                // term1 "200", "+", term2 "10" build "(10/100)*200" and give "20", so 200 + 10%
                // adds 20. For other operators term2 is divided by 100.
                R.id.percentBtn -> {
                    animateButton(binding.percentBtn, false)
                    if (currentDisplay != "0") {
                        if (calcState.term2 == "") {
                            pendingExpr = Expression("${calcState.term1}/100")
                            calcState.term1 = formatNumber(pendingExpr.calculate().toString())
                            updateDisplay(calcState.term1)
                        } else {
                            if (calcState.operator == "+" || calcState.operator == "-") {
                                pendingExpr =
                                    Expression("(" + calcState.term2 + "/100)*" + calcState.term1)
                                calcState.term2 = formatNumber(pendingExpr.calculate().toString())
                            } else {
                                pendingExpr = Expression("${calcState.term2}/100")
                                calcState.term2 = formatNumber(pendingExpr.calculate().toString())
                            }
                            updateDisplay(calcState.term2)
                        }
                        calcState.updateDisplay()
                    }
                }

                // A point is added once per term. Because && binds before ||, term1 also accepts
                // one when it contains "(" and the display still has no point.
                R.id.pointBtn -> {
                    if (calcState.operator == "") {
                        if (!calcState.term1.contains(".") || calcState.term1.contains("(") && !currentDisplay.contains(
                                "."
                            )
                        ) addInputKey(".")
                    } else {
                        if (!calcState.term2.contains(".")) addInputKey(".")
                    }
                }

                // Zero is passed to addInputKey before the animation; the other digits animate
                // first.
                R.id.zeroBtn -> {
                    addInputKey("0")
                    animateButton(binding.zeroBtn, false)
                    return onTouchEvent(event)
                }
            }
        }

        // ACTION_UP picks the key whose press transition should be reversed; backwards stays true
        // except for MR.
        if (event.action == MotionEvent.ACTION_UP) {
            var backwards = true
            val button: Button?
            when (v.id) {
                R.id.clearBtn -> button = binding.clearBtn

                R.id.cosBtn -> button = binding.cosBtn

                R.id.coshBtn -> button = binding.coshBtn

                R.id.decLogBtn -> button = binding.decLogBtn

                R.id.eBtn -> button = binding.eBtn

                // In inverse mode eˣ is an operator and keeps its highlight, so no reversal
                // happens; ln below is handled the same way.
                R.id.eSquaredBtn -> {
                    if (inverse) return onTouchEvent(event)
                    button = binding.eSquaredBtn
                }

                R.id.eightBtn -> button = binding.eightBtn

                // Holding equals for more than 2000 ms flips "mute". The toast reads prefs before
                // editor.apply, so it sees the old value: an old false means sound is now muted,
                // and the text says "disabled".
                R.id.equalsBtn -> {
                    if (System.currentTimeMillis() - lastEqualsTime > 2000) {
                        val editor: SharedPreferences.Editor =
                            getSharedPreferences("prefs", MODE_PRIVATE).edit()
                        editor.putBoolean("mute", !getSharedPreferences("prefs", MODE_PRIVATE).getBoolean("mute", false))
                        Toast.makeText(this, "Sound is ${if (getSharedPreferences("prefs", MODE_PRIVATE).getBoolean("mute", false)) "enabled"
                        else "disabled"}",
                            Toast.LENGTH_LONG).show()
                        editor.apply()
                    }
                    return onTouchEvent(event)
                }

                R.id.factorialBtn -> button = binding.factorialBtn

                R.id.fiveBtn -> button = binding.fiveBtn

                R.id.fourBtn -> button = binding.fourBtn

                R.id.leftBracketBtn -> button = binding.leftBracketBtn

                R.id.lnBtn -> {
                    if (inverse) return onTouchEvent(event)
                    button = binding.lnBtn
                }

                R.id.mMinusBtn -> button = binding.mMinusBtn

                R.id.mPlusBtn -> button = binding.mPlusBtn

                R.id.mcBtn -> button = binding.mcBtn

                // With memory empty MR stays dark; with memory set it is run forward, keeping it
                // lit after the flash from ACTION_DOWN.
                R.id.mrBtn -> {
                    if (calcState.accumulator == "") return onTouchEvent(event)
                    button = binding.mrBtn
                    backwards = false
                }

                R.id.nineBtn -> button = binding.nineBtn

                R.id.oneBtn -> button = binding.oneBtn

                R.id.oneDividedXBtn -> button = binding.oneDividedXBtn

                R.id.percentBtn -> button = binding.percentBtn

                R.id.piBtn -> button = binding.piBtn

                R.id.radBtn -> button = binding.radBtn

                R.id.randBtn -> button = binding.randBtn

                R.id.rightBracketBtn -> button = binding.rightBracketBtn

                R.id.sevenBtn -> button = binding.sevenBtn

                R.id.signBtn -> button = binding.signBtn

                R.id.sinBtn -> button = binding.sinBtn

                R.id.sinhBtn -> button = binding.sinhBtn

                R.id.sixBtn -> button = binding.sixBtn

                R.id.squareRoot3XBtn -> button = binding.squareRoot3XBtn

                R.id.squareRootXBtn -> button = binding.squareRootXBtn

                R.id.tanBtn -> button = binding.tanBtn

                R.id.tanhBtn -> button = binding.tanhBtn

                R.id.tenTimesXBtn -> button = binding.tenTimesXBtn

                R.id.threeBtn -> button = binding.threeBtn

                R.id.twoBtn -> button = binding.twoBtn

                R.id.x3SquaredBtn -> button = binding.x3SquaredBtn

                R.id.xSquaredBtn -> button = binding.xSquaredBtn

                R.id.zeroBtn -> button = binding.zeroBtn

                else -> return onTouchEvent(event)
            }
            // The chosen key's transition runs backwards, or forwards for a lit MR.
            animateButton(button, backwards)
        }
        return onTouchEvent(event)
    }
}
