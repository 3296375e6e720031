/*
 * Integer constants grouped by four difficulty levels (easy, medium, hard and nightmare), each
 * with a reduction, a speed and a highlight-time value; going up the levels, reduction rises while
 * speed and highlight time fall or stay equal.
 */
package com.dramelio.pm_jocsaimon.configuraciuf3n;

public class Configurations {

    // DIFICULTAD EASY
    public static final int REDUCCION_ALTERNAR_EASY = 25;
    public static final int VELOCIDAD_ALTERNAR_EASY = 1500;

    // DIFICULTAD MEDIUM
    public static final int REDUCCION_ALTERNAR_MEDIUM = 50;
    public static final int VELOCIDAD_ALTERNAR_MEDIUM = 1000;

    // DIFICULTAD HARD
    public static final int REDUCCION_ALTERNAR_HARD = 75;
    public static final int VELOCIDAD_ALTERNAR_HARD = 800;

    // LOCURA TOTAL
    public static final int REDUCCION_ALTERNAR_NIGHTMARE = 100;
    public static final int VELOCIDAD_ALTERNAR_NIGHTMARE = 600;

    public static final int HIGHLIGHT_TIME_EASY = 100;
    public static final int HIGHLIGHT_TIME_MEDIUM = 100;
    public static final int HIGHLIGHT_TIME_HARD = 80;
    public static final int HIGHLIGHT_TIME_NIGHTMARE = 60;

}
