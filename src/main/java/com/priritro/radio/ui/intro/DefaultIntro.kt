/*
 * Builds an onboarding slide sequence in onCreate from the HeadUnitFlags values, including a model
 * slide whose title and message come from the first matching device family. On NWD units, onCreate
 * also backs up and rewrites AppConfig.xml so that it holds package and service entries for two
 * app ids. The outcome of that rewrite is kept in configIncomplete and wasPatched, and
 * onIntroFinished reads both to choose between a reboot dialog and starting RadioActivity.
 * RadioActivity.introDone links runs of the intro: the denial callbacks clear it, finishing sets
 * it, and onCreate reads it to decide whether to offer the permission slide.
 */
package com.priritro.radio.ui.intro

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemProperties
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.github.appintro.AppIntro
import com.github.appintro.AppIntroCustomLayoutFragment
import com.github.appintro.AppIntroFragment
import com.github.appintro.AppIntroPageTransformerType
import com.github.appintro.model.SliderPage
import com.priritro.radio.HeadUnitFlags
import com.priritro.radio.R
import com.priritro.radio.RadioActivity
import com.priritro.radio.filesave.ConfigSaveClickListener
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.w3c.dom.Node

/**
 * Onboarding flow. Which slides appear depends on the flags in HeadUnitFlags. Finishing starts RadioActivity,
 * except when the config dialog is shown instead.
 */
class DefaultIntro : AppIntro() {
    /**
     * Set only in the isNwd branch and read again in onIntroFinished.
     */
    var wasPatched = false
    /**
     * True only when the XML patch succeeded and at least one of the four entries had to be added;
     * onIntroFinished then shows the reboot dialog and does not start RadioActivity.
     */
    var configIncomplete = false
    /**
     * Appended to the found-model title prefix; it stays empty when no when-branch matches, so the
     * model slide shows only the prefix and an empty message.
     */
    var modelTitle = ""
    var modelMessage = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Always the first slide, which makes the permission slide added below slide 2, the index
        // passed to askForPermissions.
        addSlide(
            AppIntroFragment.createInstance(
                title = getString(R.string.intro_welcome_title),
                description = getString(R.string.intro_welcome_msg),
                imageDrawable = R.drawable.intro_splash_transp,
                backgroundDrawable = R.drawable.back_slide1,
                titleTypefaceFontRes = R.font.montserrat_medium,
                descriptionTypefaceFontRes = R.font.montserrat_regular
            )
        )

        // introDone is set false when a permission is denied and true when the intro finishes, so a
        // denial brings this slide back on the next run.
        if (Settings.canDrawOverlays(this) && !RadioActivity.introDone) {
            addSlide(
                AppIntroFragment.createInstance(
                    SliderPage(
                        title = getString(R.string.perm_req_title),
                        description = getString(R.string.perm_req),
                        imageDrawable = R.drawable.intro_permissions,
                        titleTypefaceFontRes = R.font.montserrat_medium,
                        descriptionTypefaceFontRes = R.font.montserrat_regular,
                        backgroundDrawable = R.drawable.back_slide2
                    )
                )
            )
            // On API 30 (R) and above only the two location permissions are requested; below that,
            // WRITE_EXTERNAL_STORAGE is added, giving three.
            val permSdCard = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            else arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            // Ties the permissions to slide 2 with required set to true, so AppIntro asks for them
            // there before the user can move on; a refusal comes back through
            // onUserDeniedPermission or onUserDisabledPermission.
            askForPermissions(permSdCard, 2, true)
        }

        // A device with none of these nine flags set gets the unsupported slide, placed before the
        // model slide.
        if (!HeadUnitFlags.isMtc && !HeadUnitFlags.isTw && !HeadUnitFlags.isTw2 && !HeadUnitFlags.isTw3 && !HeadUnitFlags.isS32
            && !HeadUnitFlags.isFyt && !HeadUnitFlags.isQf01 && !HeadUnitFlags.isNwd && !HeadUnitFlags.isZa001) {
            val unsupportedSlide = UnsupportedDeviceSlide()
            addSlide(unsupportedSlide)
            // The listener is assigned to the same fragment object that was just added, so it is
            // set before the slide can be shown.
            unsupportedSlide.listener = UnsupportedDeviceExitListener(this)
        }

        when {
            // Branches are tried in order and only the first true flag counts, so isDudu wins over
            // isFyt, and so on.
            HeadUnitFlags.isDudu -> {
                modelTitle = getString(R.string.intro_dudu_title)
                modelMessage = getString(R.string.intro_dudu_msg)
            }
            HeadUnitFlags.isFyt -> {
                modelTitle = getString(R.string.intro_fyt_title)
                modelMessage = getString(R.string.intro_fyt_msg)
            }
            HeadUnitFlags.isMtc -> {
                modelTitle = getString(R.string.intro_mtc_title)
                modelMessage = getString(R.string.intro_mtc_msg)
            }
            HeadUnitFlags.isTw || HeadUnitFlags.isTw3 || HeadUnitFlags.isTw2 -> {
                modelTitle = getString(R.string.intro_tw_title)
                modelMessage = getString(R.string.intro_tw_msg)
            }
            HeadUnitFlags.isS32 -> {
                modelTitle = getString(R.string.intro_s32_title)
                modelMessage = getString(R.string.intro_s32_msg)
            }
            HeadUnitFlags.isQf01 -> {
                modelTitle = getString(R.string.intro_qf01_title)
                modelMessage = getString(R.string.intro_qf01_msg)
            }
            HeadUnitFlags.isNwd -> {
                // The root check runs before the patch, and its result is kept for the message
                // choice below and for the dialog text in onIntroFinished.
                wasPatched = RootAccess.isAvailable()
                // Example: with the property unset, configPath is /config/app, which gives
                // /config/app/AppConfig.xml and /config/app/AppConfig.bak.
                val configPath = SystemProperties.get("ro.nwd.config.path", "/config") + "/app"
                val xmlPath = "$configPath/AppConfig.xml"
                val bakPath = "$configPath/AppConfig.bak"

                // corregir el XML y avisar de ello
                var safirExiste = false
                var safirServiceExiste = false
                var navradioExiste = false
                var navradioServiceExiste = false
                var patchFailed = false
                try {
                    val bakFile = File(bakPath)
                    val xmlFile = File(xmlPath)
                    // The backup is created only when AppConfig.bak is absent, so a later run
                    // keeps the first copy and does not overwrite it with an already patched file.
                    if (!bakFile.exists()) xmlFile.copyTo(bakFile)
                    val db = DocumentBuilderFactory.newInstance().newDocumentBuilder()

                    val doc = db.parse(xmlFile)
                    // New entries are appended as children of doc.firstChild.
                    val rootXML = doc.firstChild
                    val nwdApp = doc.getElementsByTagName("NwdApp")
                    val protAp = doc.getElementsByTagName("ProtectedService")

                    // The four flags track presence separately: two NwdApp package names, and two
                    // ProtectedService names made of a package plus .RadioService. Repeated
                    // entries only set the same flag again.
                    for (i in 0 until nwdApp.length) {
                        val node = nwdApp.item(i)

                        if (node.nodeType == Node.ELEMENT_NODE) {
                            // An entry without a Package attribute is skipped. Any failure in this
                            // block (missing file, parse error) skips the rest, so nothing is written.
                            val checkPkg = node.getAttributes().getNamedItem("Package")?.textContent
                            if (checkPkg == "com.priritro.radio_free") safirExiste = true
                            if (checkPkg == "com.priritro.radio") navradioExiste = true
                        }
                    }
                    for (i in 0 until protAp.length) {
                        val node = protAp.item(i)

                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            val checkPkg = node.getAttributes().getNamedItem("Package")?.textContent
                            if (checkPkg == "com.priritro.radio_free.RadioService") safirServiceExiste = true
                            if (checkPkg == "com.priritro.radio.RadioService") navradioServiceExiste = true
                        }
                    }

                    // Each missing entry is added once, with Package as its only attribute.
                    // Entries already present are left unchanged, so a file that is already
                    // complete is still rewritten but gains no new nodes.
                    if (!safirExiste) {
                        val nodeIns = doc.createElement("NwdApp")
                        nodeIns.setAttribute("Package", "com.priritro.radio_free")
                        rootXML.appendChild(nodeIns)
                    }
                    if (!navradioExiste) {
                        val nodeIns = doc.createElement("NwdApp")
                        nodeIns.setAttribute("Package", "com.priritro.radio")
                        rootXML.appendChild(nodeIns)
                    }
                    if (!safirServiceExiste) {
                        val nodeIns = doc.createElement("ProtectedService")
                        nodeIns.setAttribute("Package", "com.priritro.radio_free.RadioService")
                        rootXML.appendChild(nodeIns)
                    }
                    if (!navradioServiceExiste) {
                        val nodeIns = doc.createElement("ProtectedService")
                        nodeIns.setAttribute("Package", "com.priritro.radio.RadioService")
                        rootXML.appendChild(nodeIns)
                    }

                    val transformerFactory = TransformerFactory.newInstance()
                    val transformer = transformerFactory.newTransformer()
                    // Indented output keeps the rewritten file readable, and standalone is written
                    // as no in the XML declaration.
                    transformer.setOutputProperty(OutputKeys.INDENT, "yes")
                    transformer.setOutputProperty(OutputKeys.STANDALONE, "no")
                    val source = DOMSource(doc)

                    // The document is serialized first, so a failure leaves the file as it was;
                    // append = false then replaces the whole file with it.
                    val buffer = ByteArrayOutputStream()
                    transformer.transform(source, StreamResult(buffer))
                    FileOutputStream(xmlPath, false).use { it.write(buffer.toByteArray()) }
                    // Both files end up readable by everyone and writable only by the owner. The
                    // write bit is cleared for all users before it is granted to the owner alone,
                    // and the execute bit is cleared for everyone.
                    xmlFile.setReadable(true, false)
                    xmlFile.setWritable(false, false)
                    xmlFile.setWritable(true, true)
                    xmlFile.setExecutable(false, false)
                    bakFile.setReadable(true, false)
                    bakFile.setWritable(false, false)
                    bakFile.setWritable(true, true)
                    bakFile.setExecutable(false, false)

                } catch (e: Exception) { patchFailed = true }

                // The flags describe the file as it was before insertion: a false flag means its
                // entry was just added. If the block failed, nothing was added and that is shown.
                configIncomplete = !patchFailed && (!safirExiste || !navradioExiste || !safirServiceExiste || !navradioServiceExiste)
                // Later assignments override earlier ones. Example: the patch succeeds, one entry
                // is added, and root is available, so configIncomplete is true and the message
                // becomes the xmlroot text. A failed patch forces configIncomplete to false, so
                // only the failed text can apply.
                modelTitle = getString(R.string.intro_nwd_title)
                modelMessage = getString(R.string.intro_nwd_msg)
                if (configIncomplete) modelMessage = getString(R.string.intro_nwd_xml_msg)
                if (wasPatched && configIncomplete) modelMessage = getString(R.string.intro_nwd_xmlroot_msg)
                if (patchFailed) modelMessage = getString(R.string.intro_nwd_xml_failed_msg)
            }
            HeadUnitFlags.isZa001 -> {
                modelTitle = getString(R.string.intro_za001_title)
                modelMessage = getString(R.string.intro_za001_msg)
            }
        }

        // Always added, whether or not a when-branch matched.
        addSlide(
            AppIntroFragment.createInstance(
                SliderPage(
                    title = getString(R.string.intro_found_model_title) + modelTitle,
                    description = modelMessage,
                    imageDrawable = R.drawable.intro_hw_ok,
                    titleTypefaceFontRes = R.font.montserrat_medium,
                    descriptionTypefaceFontRes = R.font.montserrat_regular,
                    backgroundDrawable = R.drawable.back_slide4
                )
            )
        )

        // Added for isFyt unless isDudu or isOtherFytBased is also set.
        if (HeadUnitFlags.isFyt && !(HeadUnitFlags.isDudu || HeadUnitFlags.isOtherFytBased)) {
            // A slide built from a custom layout instead of a SliderPage.
            addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.appintro_fytremover))
        }

        // Any of these flags leads to ReminderSlide. With none of them, only isMtc or isZa001 adds a
        // region slide, and other devices get neither.
        if (!HeadUnitFlags.isFyt && !HeadUnitFlags.isS32 && !HeadUnitFlags.isTw && !HeadUnitFlags.isTw2 && !HeadUnitFlags.isTw3
            && !HeadUnitFlags.isQf01 && !HeadUnitFlags.isNwd) {
            // isMtc is tested before isZa001, so a device with both flags gets the MTC region
            // text. Both slides share the same title.
            if (HeadUnitFlags.isMtc) {
                addSlide(
                    AppIntroFragment.createInstance(
                        SliderPage(
                            title = getString(R.string.intro_mtc_region_title),
                            description = getString(R.string.intro_mtc_region_msg),
                            imageDrawable = R.drawable.intro_region,
                            titleTypefaceFontRes = R.font.montserrat_medium,
                            descriptionTypefaceFontRes = R.font.montserrat_regular,
                            backgroundDrawable = R.drawable.back_slide2
                        )
                    )
                )
            } else if (HeadUnitFlags.isZa001) {
                addSlide(
                    AppIntroFragment.createInstance(
                        SliderPage(
                            title = getString(R.string.intro_mtc_region_title),
                            description = getString(R.string.intro_za001_region_msg),
                            imageDrawable = R.drawable.intro_region,
                            titleTypefaceFontRes = R.font.montserrat_medium,
                            descriptionTypefaceFontRes = R.font.montserrat_regular,
                            backgroundDrawable = R.drawable.back_slide2
                        )
                    )
                )
            }
        } else addSlide(ReminderSlide())

        // isMalaysk is checked before the isHal lookup, so a device matching both sees only the first
        // alert.
        if (HeadUnitFlags.isMtc && HeadUnitFlags.isMalaysk) {
            // Shown only for MTC units, and it takes priority over the isHal alert below.
            addSlide(
                AppIntroFragment.createInstance(
                    SliderPage(
                        title = getString(R.string.alert_malaysk_title),
                        description = getString(R.string.alert_malaysk_msg),
                        imageDrawable = R.drawable.intro_region,
                        titleTypefaceFontRes = R.font.montserrat_medium,
                        descriptionTypefaceFontRes = R.font.montserrat_regular,
                        backgroundDrawable = R.drawable.back_slide4
                    )
                )
            )
        } else if (HeadUnitFlags.isMtc && HeadUnitFlags.isSettingOn(this, "isHal")) {
            // The isHal setting is read through HeadUnitFlags.isSettingOn with this activity as
            // context, and only when isMalaysk is false.
            addSlide(
                AppIntroFragment.createInstance(
                    SliderPage(
                        title = getString(R.string.alert_hal9k_title),
                        description = getString(R.string.alert_hal9k_msg),
                        imageDrawable = R.drawable.intro_region,
                        titleTypefaceFontRes = R.font.montserrat_medium,
                        descriptionTypefaceFontRes = R.font.montserrat_regular,
                        backgroundDrawable = R.drawable.back_slide4
                    )
                )
            )
        }

        // The logos, credits and end slides follow every device-specific slide, so the end slide
        // is always last.
        addSlide(
            AppIntroFragment.createInstance(
                title = getString(R.string.intro_logos_title),
                description = getString(R.string.intro_logos_msg),
                imageDrawable = R.drawable.intro_logo,
                backgroundDrawable = R.drawable.back_slide1,
                titleTypefaceFontRes = R.font.montserrat_medium,
                descriptionTypefaceFontRes = R.font.montserrat_regular
            )
        )

        addSlide(CreditsSlide())

        addSlide(
            AppIntroFragment.createInstance(
                title = getString(R.string.intro_end_title),
                description = getString(R.string.intro_end_msg),
                imageDrawable = R.drawable.intro_end,
                backgroundDrawable = R.drawable.back_slide5,
                titleTypefaceFontRes = R.font.montserrat_medium,
                descriptionTypefaceFontRes = R.font.montserrat_regular
            )
        )

        // The system Back button is locked and Skip is disabled, so moving past the intro goes
        // through the Done button.
        setSystemBackButtonLocked(true)
        setSkipButtonEnabled(false)
        setImmersiveMode()
        setTransformer(AppIntroPageTransformerType.Depth)
    }

    /**
     * Closes the intro after AppIntro's own handling; RadioActivity is started from
     * onIntroFinished, not from here.
     */
    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)
        finish()
    }

    /**
     * Runs the same finish as Done, although Skip is disabled in onCreate.
     */
    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)
        finish()
    }

    override fun onUserDeniedPermission(permissionName: String) {
        // Both denial paths clear introDone so the permission slide is offered again.
        Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show()
        // Cleared so that the next run of the intro offers the permission slide again.
        RadioActivity.introDone = false
    }

    override fun onUserDisabledPermission(permissionName: String) {
        Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show()
        RadioActivity.introDone = false
    }

    /**
     * introDone is set to true even when the reboot dialog is shown, so the permission slide is
     * not offered next time unless a denial clears the flag again.
     */
    override fun onIntroFinished() {
        super.onIntroFinished()
        // For NAVNWD it will show a dialog before continue using the app.
        if (HeadUnitFlags.isNwd && configIncomplete) {
            val builder = AlertDialog.Builder(this, R.style.NewDialog)
            builder.setTitle("File Modified!")
            if (wasPatched) builder.setMessage("Config file has been patched. Reboot system?")
            else builder.setMessage("Please reboot your unit. Then you can use NavRadio.")
            // OK hands this activity, as both arguments, to ConfigSaveClickListener; Cancel has no
            // listener and simply dismisses the dialog.
            builder.setPositiveButton("OK", ConfigSaveClickListener(this, this))
            builder.setNegativeButton("Cancel", null)
            val myDialog: Dialog = builder.create()
            // Below O the older TYPE_SYSTEM_ALERT window type is used, and from O onward
            // TYPE_APPLICATION_OVERLAY, so the dialog is drawn as an overlay and not inside this
            // activity's window.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) myDialog.getWindow()!!.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
            else myDialog.getWindow()!!.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            myDialog.show()
        }
        RadioActivity.introDone = true
        val radioIntent = Intent(this, RadioActivity::class.java)
        // The empty branch holds back RadioActivity while the reboot dialog is up; every other
        // case starts it.
        if (HeadUnitFlags.isNwd && configIncomplete) {} else startActivity(radioIntent)
    }

    /**
     * Takes a View so it fits a click-handler signature. If no app can open the link,
     * ActivityNotFoundException is caught and nothing happens.
     */
    fun ongooglelink(view: View) {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://support.google.com/googleplay?p=Refunds-nonEN")
                )
            )
        } catch (e: ActivityNotFoundException) {
        }
    }

    /**
     * Same pattern as ongooglelink, with a different address.
     */
    fun onxdalink(view: View) {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://forum.example/t/navradio-thread")
                )
            )
        } catch (e: ActivityNotFoundException) {
        }
    }
}
