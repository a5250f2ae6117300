/*
 * Callback interface that reports a single selected week as a string.
 */
package dorneza.com.visorsigpac.data.nvdiTeledeteccion.geointerfaz;

public interface SateliteWeekListener {
    void onSelectWeek(String week);
}
