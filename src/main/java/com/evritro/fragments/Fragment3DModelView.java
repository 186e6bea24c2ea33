/*
 * Shows a 3D model in an OpenGL surface, with previous and next buttons that report to the hosting
 * activity. The fragment instance is retained across activity recreation, so the renderer and
 * model index outlive the views built in onViewCreated and released in onDestroyView.
 * onViewCreated finds the surface, attaches the renderer and loads the model; onResume and onPause
 * pass the lifecycle on to the surface and load the model again. Button clicks go to the optional
 * ModelNavigationListener that onAttach takes from the activity.
 */
package com.evritro.fragments;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import app.base.BaseFragment;
import app.navigation.ui.modelviewer.ModelRenderer;

import com.evritro.navigation.R;
import com.evritro.widgets.OpenGLView;

public class Fragment3DModelView extends BaseFragment implements ModelRenderer.Callback {

    /**
     * Callbacks the hosting activity can implement to react to the footer buttons; the shown code
     * calls only the previous and next methods.
     */
    public interface ModelNavigationListener {
        void onPreviousClicked();
        void onNextClicked();
        void onDismiss();
    }

    public OpenGLView glView = null;
    public ModelRenderer renderer = null;
    /**
     * Default model index passed to loadModel, with false as the second argument, until
     * setViewType changes it.
     */
    public int modelIndex = 21;
    public ModelNavigationListener listener = null;

    /** The model the view shows: 20 the car models, 21 the buildings. */
    public void setViewType(int viewType) {
        modelIndex = viewType;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The listener is optional. If getActivity() does not return a ModelNavigationListener, it stays
            // null and button clicks do nothing.
            listener = (ModelNavigationListener)getActivity();
        } catch (ClassCastException e) {
            listener = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment keeps its fields across activity recreation, so the renderer and
        // modelIndex persist and only the view hierarchy is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // glView is set only from onViewCreated until onDestroyView, so pause and resume are skipped
        // outside that span.
        if (glView != null)
            glView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (glView != null)
            glView.onResume();
        // The model is loaded on every resume. On first display onViewCreated runs before
        // onResume, so loadModel is called twice with the same index.
        if (glView != null)
            glView.modelLoader.loadModel(modelIndex, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.evritro.navigation.R.layout.fragment_3d_model_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        glView = (OpenGLView) view.findViewById(R.id.surface);
        // The renderer is built only once per fragment instance; when the view is recreated, the
        // retained renderer is reused and attached to the new surface.
        if (renderer == null) {
            renderer = new ModelRenderer(glView);
            renderer.callback = this;
        }

        glView.setRenderer(renderer);

        glView.modelLoader.loadModel(modelIndex, false);

        View footer = view.findViewById(R.id.footer);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_in);
        // Delays the footer slide-in by 100 ms after the view appears.
        animation.setStartOffset(100);
        footer.setAnimation(animation);

        ImageButton previousButton = view.findViewById(R.id.previous);
        // Both buttons are optional in the layout; when one is absent, its tint and click handler
        // are skipped.
        if (previousButton != null) {
            Drawable drawable = previousButton.getDrawable();
            // SRC_ATOP tints the icon's visible pixels with the primary color and leaves its
            // transparent areas as they are.
            drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.primary), PorterDuff.Mode.SRC_ATOP);

            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onPreviousClicked();
                }
            });
        }
        ImageButton nextButton = view.findViewById(R.id.next);
        if (nextButton != null) {
            Drawable drawable = nextButton.getDrawable();
            drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.primary), PorterDuff.Mode.SRC_ATOP);

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onNextClicked();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        glView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (glView != null) {
            // Clearing the reference makes onPause and onResume skip the view until onViewCreated
            // runs again.
            glView = null;
        }
    }
}
