/*
 * Flutter entry activity that registers the printer channel handler on its engine and then
 * initialises the speech synthesizer with itself.
 */
package com.quadazo.tea.queuing;

import com.quadazo.tea.printer.PrinterMChannel;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import speech.utils.SpeechPlayer;

public class MainActivity extends FlutterActivity {
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        new PrinterMChannel(flutterEngine, this).registerMethodCallHandler();
        SpeechPlayer.initSynthesizer(this);
    }
}
