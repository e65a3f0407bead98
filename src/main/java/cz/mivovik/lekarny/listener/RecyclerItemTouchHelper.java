/*
 * ItemTouchHelper callback for recipe list rows. Finished swipes go to the listener together with
 * the row's adapter position. Selection, drawing and clearing are applied only to the holder's
 * viewForeground, so that part slides while the rest of the row stays in place. Every holder given
 * to these methods except the null selection case is cast to RecipeAdapter.RecipeViewHolder, so
 * any other holder type throws ClassCastException.
 */
package cz.mivovik.lekarny.listener;

import android.graphics.Canvas;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cz.mivovik.lekarny.adapter.RecipeAdapter;

public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    private RecyclerItemTouchHelperListener listener;

    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Reports a move as done without changing adapter data; dragging has an effect only if
        // dragDirs is non-zero.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout update is
        // pending; it is passed on unchanged.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper calls this with a null holder when an interaction ends, so the cast is
        // skipped in that case.
        if (viewHolder != null) {
            RelativeLayout foregroundView = ((RecipeAdapter.RecipeViewHolder) viewHolder).viewForeground;
            getDefaultUIUtil().onSelected(foregroundView);
        }
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The foreground view is passed instead of the item view, so only that view is moved by dX
        // and dY.
        RelativeLayout foregroundView = ((RecipeAdapter.RecipeViewHolder) viewHolder).viewForeground;

        getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RelativeLayout foregroundView = ((RecipeAdapter.RecipeViewHolder) viewHolder).viewForeground;

        // Resets the foreground's translation once a swipe is finished or cancelled.
        getDefaultUIUtil().clearView(foregroundView);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout foregroundView = ((RecipeAdapter.RecipeViewHolder) viewHolder).viewForeground;

        // A left swipe of 200 px gives dX = -200, which shifts only the foreground 200 px left
        // while the item view itself stays in place.
        getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }


    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

}
