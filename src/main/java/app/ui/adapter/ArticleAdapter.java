/*
 * Shows article rows from a list of string-keyed maps and opens a detail screen when a row is
 * tapped. Each map supplies an Integer drawable id under "pic" and strings under "title", "author"
 * and "txt". onBindViewHolder copies these into the holder's four views and attaches a click
 * listener that passes the three strings on as intent extras. setItems swaps in a whole list and
 * redraws every row. addItems appends and notifies only the new range, and falls back to setItems
 * when no rows are held yet.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvifen.tele.ui.activity.ArticleDetailsActivity;
import com.xq.tele.R;

import java.util.List;
import java.util.Map;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleHolder> {

    private final Context context;
    /**
     * Not final, because setItems replaces it with the caller's list. addItems later appends to
     * that same list, so it must support addAll.
     */
    private List<Map<String, Object>> items;

    public ArticleAdapter(List<Map<String, Object>> items, Context context) {
        this.context = context;
        this.items = items;
    }

    public void addItems(List<Map<String, Object>> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        // With no current rows there is nothing to append to, so the incoming list becomes the
        // data itself and a full refresh runs.
        if (this.items == null || this.items.size() == 0) {
            setItems(items);
            return;
        }
        // The append must happen before the notify, because the start index comes from the new
        // size. With 10 rows held and 5 added, the size becomes 15 and the range starts at 15 - 5
        // = 10 with a count of 5.
        this.items.addAll(items);
        // notify the appended range
        notifyItemRangeInserted(this.items.size() - items.size(),items.size());
    }


    public void setItems(@Nullable List<Map<String, Object>> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ArticleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing the
        // parent still lets the layout's params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.found_article_item, parent, false);
        return new ArticleHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ArticleHolder holder, int position) {
        // The cast unboxes the stored Integer, so a missing or non-Integer "pic" entry throws
        // here.
        int pic = (int) items.get(position).get("pic");
        String title = (String) items.get(position).get("title");
        String author = (String) items.get(position).get("author");
        String txt = (String) items.get(position).get("txt");

        holder.thumbnail.setBackgroundResource(pic);
        holder.title.setText(title);
        holder.author.setText(author);
        holder.content.setText(txt);

        // The listener captures this row's strings, and each rebind replaces it with one that
        // carries the current row's values.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArticleDetailsActivity.class);
                intent.putExtra("articleDetailsTitle", title);
                intent.putExtra("articleAuthor", author);
                intent.putExtra("articleDetails", txt);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, which setItems allows, has no rows.
        return items == null ? 0 : items.size();
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView recycles a holder
     * only into the same position index.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ArticleHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView thumbnail;
        private final AppCompatTextView title;
        private final AppCompatTextView author;
        private final AppCompatTextView content;

        public ArticleHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_found_article_pic);
            title = itemView.findViewById(R.id.tv_found_article_title);
            author = itemView.findViewById(R.id.tv_found_article_author);
            content = itemView.findViewById(R.id.tv_found_article_text);
        }
    }
}
