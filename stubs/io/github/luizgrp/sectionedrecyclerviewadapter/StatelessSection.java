// Stand-in for SectionedRecyclerViewAdapter's StatelessSection (the library is not served): a
// Section with no loading/failed/empty states.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public abstract class StatelessSection extends Section {
    public StatelessSection(SectionParameters parameters) {
        super(parameters);
    }
}
