// Stand-in for SectionedRecyclerViewAdapter (the library is not served): a RecyclerView adapter
// whose rows are its sections in the order added, each a header row (if any) and its item rows.
// View types are section index * 2 + (0 header, 1 item), so each section inflates its own layouts.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();

    public String addSection(Section section) {
        String tag = UUID.randomUUID().toString();
        sections.put(tag, section);
        return tag;
    }

    public Section getSection(String tag) {
        return sections.get(tag);
    }

    public Map<String, Section> getCopyOfSectionsMap() {
        return new LinkedHashMap<>(sections);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Every section counts in this stub, unlike the library, which also counts footer rows and
        // gives hidden sections no rows.
        for (Section s : sections.values()) count += s.getSectionItemsTotal();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int index = 0;
        for (Section s : sections.values()) {
            int rows = s.getSectionItemsTotal();
            // Each section gets two view types here, index * 2 for its header and index * 2 + 1
            // for its items, unlike the library, which gives each section six (adding footer,
            // loading, failed and empty).
            if (position < rows) return index * 2 + (s.hasHeader() && position == 0 ? 0 : 1);
            position -= rows;
            index++;
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = new ArrayList<>(sections.values()).get(viewType / 2);
        boolean header = viewType % 2 == 0;
        int layout = header ? section.parameters.headerResourceId : section.parameters.itemResourceId;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (Section s : sections.values()) {
            int rows = s.getSectionItemsTotal();
            if (position < rows) {
                if (s.hasHeader() && position == 0) s.onBindHeaderViewHolder(holder);
                else s.onBindItemViewHolder(holder, s.hasHeader() ? position - 1 : position);
                return;
            }
            position -= rows;
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }
}
