// Stand-in for the speech SDK's SpeechError: the stand-in ends without errors, so it is empty.
package com.iflytek.speech;

public class SpeechError {
}
