/*
 * Holds one SateliteMonthSection per month and keeps a single selected week across them.
 * addSection makes this adapter each section's listener, so a pick in any month clears the
 * selection in every section, redraws the list and is passed on to the outer listener.
 */
package dorneza.com.visorsigpac.views.adapters;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

public class SateliteMonthAdapter extends SectionedRecyclerViewAdapter implements SateliteMonthSection.SateliteMonthListener{

    private SateliteMonthSection.SateliteMonthListener listener;

    public SateliteMonthAdapter(SateliteMonthSection.SateliteMonthListener listener) {
        this.listener = listener;
    }

    @Override
    public String addSection(Section section) {
        // A section that is not a SateliteMonthSection fails this cast.
        SateliteMonthSection sateliteMonthSection = (SateliteMonthSection) section;
        sateliteMonthSection.setListener(this);

        return super.addSection(section);

    }

    @Override
    public void onSelectWeek(String semana) {

        for (String sectionTag: getCopyOfSectionsMap().keySet()  ) {
            SateliteMonthSection section =(SateliteMonthSection) getSection(sectionTag);
            section.removeSemanaSel();

        }
        this.notifyDataSetChanged();
        listener.onSelectWeek(semana);
    }

    public void setSelectedWeek(String semana) {

        // Every section gets the same key; only the one with a row for that key highlights it.
        for (String sectionTag: getCopyOfSectionsMap().keySet()  ) {
            SateliteMonthSection section =(SateliteMonthSection) getSection(sectionTag);
             section.setSelectedWeek(semana);

        }
        this.notifyDataSetChanged();

    }
}
