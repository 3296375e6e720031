/*
 * Mutable holder that pairs a points total with the Date it was recorded, with getters and setters
 * for both.
 */
package com.dramelio.pm_jocsaimon.model;

import java.util.Date;

public class Scores {
    private int puntos;
    private Date fechaActual;

    public Scores(int puntos, Date fechaActual) {
        this.puntos = puntos;
        this.fechaActual = fechaActual;
    }

    public int getPuntos() {
        return puntos;
    }

    public void setPuntos(int puntos) {
        this.puntos = puntos;
    }

    public Date getFechaActual() {
        return fechaActual;
    }

    public void setFechaActual(Date fechaActual) {
        this.fechaActual = fechaActual;
    }

    @Override
    public String toString() {
        // Concatenation calls Date.toString, so a null date prints as the text null instead of
        // throwing.
        return "Score:" +
                "\nDate: " + fechaActual +
                "\nPoints: " + puntos;
    }
}
