package com.drasanex.yeelib.models;

/** One of the app's own recommended scenes (issue 7 gives them their light). */
public class RecommendScene extends Scene {
}
