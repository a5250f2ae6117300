/*
 * Builds one month of a week picker from a JSON object holding year, month and a semanas array of
 * "year_week" keys. The constructor works out the month's first week number and the span to its
 * last, then marks each week in that range as available or not by looking it up in the array.
 * Bound rows show seven day numbers from Monday, are clickable only when available and highlight
 * the selected week. A click goes from SemanaViewHolder to this section and then to the adapter,
 * which clears every section before this one records the new week.
 */
package dorneza.com.visorsigpac.views.adapters;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.data.nvdiTeledeteccion.geointerfaz.SateliteWeekListener;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SateliteMonthSection extends StatelessSection implements SateliteWeekListener {

    public static final String[] MESES = {"ENERO", "FEBRERO", "MARZO", "ABRIL",
            "MAYO", "JUNIO", "JULIO", "AGOSTO", "SEPTIEMBRE", "OCTUBRE", "NOVIEMBRE", "DICIEMBRE"};

    /**
     * The header rereads month and year from this object on each bind.
     */
    private JSONObject month;
    /**
     * Week number of the first row; row position p shows week week1 + p.
     */
    private int week1;
    /**
     * Last week minus first, so the section has nWeeks + 1 rows with both ends included.
     */
    private int nWeeks;
    private int year;

    //Variable para identificar una semana seleccionada
    private String semanaSeleccionada;


    /**
     * Maps every "year_week" key in the month's range to whether that week appears in the JSON
     * semanas list.
     */
    private HashMap<String, Boolean> semanasDisponibles;
    private SateliteMonthListener listener;


    public SateliteMonthListener getListener() {
        return listener;
    }

    public void setListener(SateliteMonthListener listener) {
        this.listener = listener;
    }

    /**
     * When the listener is SateliteMonthAdapter, it clears the selection in every section, this
     * one included; storing the week afterwards keeps this pick from being cleared.
     */
    @Override
    public void onSelectWeek(String semana) {
        listener.onSelectWeek(semana);
        this.semanaSeleccionada = semana;

    }

    public void removeSemanaSel(){
        semanaSeleccionada = null;
    }

    public void setSelectedWeek(String semana){
        this.semanaSeleccionada = semana;
    }

    public SateliteMonthSection(JSONObject month) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.week_item_layout)
                .headerResourceId(R.layout.header_month_layout)
                .build());
        this.listener = listener;
        this.month = month;
        semanasDisponibles = new HashMap<>();

        // A JSONException here is only printed, leaving whatever fields were computed before it.
        try {
            calcularSemanas(month);
            generarSemanasMes();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void generarSemanasMes() throws JSONException {
        List<String> semanasMes = new ArrayList<>();
        JSONArray arraySemanas = month.getJSONArray("semanas");
        for (int i = 0; i < arraySemanas.length(); i++) {
            semanasMes.add(arraySemanas.getString(i));
        }

        // Claves con formato "anio_semana"
        for (int i = 0; i <= nWeeks; i++) {
            int numeroSemana = week1 + i;
            // Keys are unpadded, such as "2021_5", so they match JSON entries only written in the
            // same form; every key uses the month's year.
            String semanaKey = String.format("%d_%d", month.getInt("year"), numeroSemana);
            if (semanasMes.contains(semanaKey)) {
                semanasDisponibles.put(semanaKey, true);
            } else {
                semanasDisponibles.put(semanaKey, false);
            }
        }
    }


    /**
     * The JSON month is 1-based, which is why the week helpers subtract one or use it as the next
     * month's index.
     */
    private void calcularSemanas(JSONObject month) throws JSONException {
        int mes;

        year = month.getInt("year");
        mes = month.getInt("month");

        week1 = calculaSemanaInicial(year, mes);
        // With a first week of 9 and a last week of 13, nWeeks is 4 and the section shows five
        // rows.
        nWeeks = calculaSemanaFinal(year, mes) - week1;
    }

    private int calculaSemanaFinal(int year, int month) {
        Calendar cal = Calendar.getInstance(Locale.ITALY);
        // Calendar months are 0-based, so day 1 of index month is the first day of the next month
        // and stepping back one day gives this month's last day: month 3 gives April 1, then March
        // 31. December is set directly to the 31st.
        if (month < 12) {
            cal.set(year, month, 1);
            cal.add(Calendar.DAY_OF_MONTH, -1);
        } else {
            cal.set(year, month - 1, 31);
        }

        int semana = cal.get(Calendar.WEEK_OF_YEAR);

        // Covers December 31 falling in week 1 of the next year, a number lower than the month's
        // first week.
        if (month == 12 && semana == 1) {
            cal.set(Calendar.DAY_OF_MONTH, 1);
            semana = cal.get(Calendar.WEEK_OF_YEAR) + 5;

        }
        return semana;
    }


    /**
     * Uses ISO week rules, as the last week does. January is forced to 1 because January 1 can
     * fall in week 52 or 53, which would make nWeeks negative.
     */
    private int calculaSemanaInicial(int year, int month) {
        Calendar cal = Calendar.getInstance(Locale.ITALY);
        cal.set(year, month - 1, 1);

        int semana = cal.get(Calendar.WEEK_OF_YEAR);
        if (month == 1) return 1;
        return semana;
    }


    private List<String> generarSemanas(JSONObject resultado) throws JSONException {

        List<String> semanas = new ArrayList<>();

        JSONArray jArraySemanas = resultado.getJSONArray("semanas");
        for (int i = 0; i < jArraySemanas.length(); i++) {
            semanas.add(jArraySemanas.getString(i));
        }

        // Each key is padded to "%04d_%02d" before comparing, so week 9 sorts before week 10 as
        // "2021_09" against "2021_10", whereas the raw strings "2021_9" and "2021_10" would order
        // them the other way.
        Collections.sort(semanas, new Comparator<String>() {
            @Override
            public int compare(String t1, String t2) {
                String[] data1 = t1.split("_");
                String[] data2 = t2.split("_");
                int year1 = Integer.parseInt(data1[0]);
                int year2 = Integer.parseInt(data2[0]);
                int week1 = Integer.parseInt(data1[1]);
                int week2 = Integer.parseInt(data2[1]);

                String sn1 = String.format("%04d_%02d", year1, week1);
                String sn2 = String.format("%04d_%02d", year2, week2);


                return sn1.compareTo(sn2);
            }
        });


        return semanas;
    }

    @Override
    public int getContentItemsTotal() {
        return nWeeks + 1;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new SemanaViewHolder(view);

    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {

        return new MonthViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        SemanaViewHolder itemHolder = (SemanaViewHolder) holder;
        // Built the same way as the keys in generarSemanasMes, so the lookup below finds this
        // row's entry.
        String semanaKey = String.format("%d_%d", year, week1 + position);


        // The flag must be set before setSemana, which reads it to choose the background.
        if (semanaSeleccionada != null && semanaKey.equals(semanaSeleccionada)) {

            itemHolder.setSeleccionada(true);
        } else {
            itemHolder.setSeleccionada(false);
        }

        itemHolder.setSemana(semanaKey, semanasDisponibles.get(semanaKey));
        // Clicks on the row come back to this section's onSelectWeek.
        itemHolder.setListener(this);

    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        MonthViewHolder headerHolder = (MonthViewHolder) holder;
        try {
            // MESES is indexed by month - 1, so the JSON month must be 1 to 12; 1 gives ENERO.
            String txtMesAnio = MESES[month.getInt("month") - 1] + " " + String.valueOf(month.getInt("year"));
            TextView tvMonthLabel = headerHolder.view.findViewById(R.id.tvMonthLabel);
            tvMonthLabel.setText(txtMesAnio.toUpperCase());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onBindHeaderViewHolder(holder);
    }

    public class MonthViewHolder extends RecyclerView.ViewHolder {
        View view;

        public MonthViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }
    }


    public class SemanaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View view;
        private String semana;
        private boolean seleccionada;

        public SemanaViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;

        }

        public void setSemana(String semana, Boolean disponible) {
            this.semana = semana;
            // Each later step adds one day and Calendar rolls over month ends, so a week spanning
            // two months shows, for example, 29 30 31 1 2 3 4.
            Calendar cal = calcularLunes(semana);
            TextView tvweek1 = view.findViewById(R.id.tvweek1);
            tvweek1.setText(String.format("%d", cal.get(Calendar.DAY_OF_MONTH)));

            cal.add(Calendar.DAY_OF_MONTH, 1);
            TextView tvweek2 = view.findViewById(R.id.tvweek2);
            tvweek2.setText(String.format("%d", cal.get(Calendar.DAY_OF_MONTH)));

            cal.add(Calendar.DAY_OF_MONTH, 1);
            TextView tvweek3 = view.findViewById(R.id.tvweek3);
            tvweek3.setText(String.format("%d", cal.get(Calendar.DAY_OF_MONTH)));

            cal.add(Calendar.DAY_OF_MONTH, 1);
            TextView tvweek4 = view.findViewById(R.id.tvweek4);
            tvweek4.setText(String.format("%d", cal.get(Calendar.DAY_OF_MONTH)));

            cal.add(Calendar.DAY_OF_MONTH, 1);
            TextView tvweek5 = view.findViewById(R.id.tvweek5);
            tvweek5.setText(String.format("%d", cal.get(Calendar.DAY_OF_MONTH)));

            cal.add(Calendar.DAY_OF_MONTH, 1);
            TextView tvweek6 = view.findViewById(R.id.tvweek6);
            tvweek6.setText(String.format("%d", cal.get(Calendar.DAY_OF_MONTH)));

            cal.add(Calendar.DAY_OF_MONTH, 1);
            TextView tvweek7 = view.findViewById(R.id.tvweek7);
            tvweek7.setText(String.format("%d", cal.get(Calendar.DAY_OF_MONTH)));


            // The branches below give every row a background, since reused holders would otherwise
            // keep the last colour: unavailable weeks get colorPrimary and no click, the selected
            // available week colorAccent, other available weeks white.
            if(disponible){
                view.setOnClickListener(this);
            } else {
                view.setBackgroundColor(view.getContext().getResources().getColor(R.color.colorPrimary));
                view.setOnClickListener(null);
            }

            if (seleccionada && disponible) {
                view.setBackgroundColor(view.getContext().getResources().getColor(R.color.colorAccent));

            } else {

                if(disponible){
                    view.setBackgroundColor(view.getContext().getResources().getColor(R.color.white));
                }
            }

        }

        /**
         * Uses ISO week rules to find the Monday of the given year and week.
         */
        private Calendar calcularLunes(String semana) {
            Calendar cal = Calendar.getInstance(Locale.ITALY);

            String[] dat = semana.split("_");
            cal.set(Calendar.YEAR, Integer.parseInt(dat[0]));
            cal.set(Calendar.WEEK_OF_YEAR, Integer.parseInt(dat[1]));
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            return cal;
        }

        public SateliteWeekListener getListener() {
            return listener;
        }

        public void setListener(SateliteWeekListener listener) {
            this.listener = listener;
        }

        private SateliteWeekListener listener;

        /**
         * Paints the accent at once; the adapter then calls notifyDataSetChanged, and on rebind
         * this row keeps the accent because its section now holds the week as selected.
         */
        @Override
        public void onClick(View view) {
            listener.onSelectWeek(semana);
            view.setBackgroundColor(view.getContext().getResources().getColor(R.color.colorAccent));


        }

        public void setSeleccionada(boolean seleccionada) {
            this.seleccionada = seleccionada;
        }

        public boolean getSeleccionada() {
            return seleccionada;
        }
    }


    /**
     * SateliteMonthAdapter implements this for its sections and passes each picked week key on to
     * its own listener of the same type.
     */
    public interface SateliteMonthListener {
        void onSelectWeek(String semana);
    }
}
