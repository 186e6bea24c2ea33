/*
 * Shows a three-step guide overlay. Each tap on the whole layout advances it from phase 1 to 2 to
 * 3, and a tap in phase 3 tells the host activity that the guide is finished. The phase is a field
 * of a retained fragment, and onViewCreated applies it to the three layers again, so a recreated
 * view resumes at the same step.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.base.BaseFragment;

import com.evritro.navigation.R;

public class UserGuideFragment extends BaseFragment
{
    public interface UserGuideHost
    {
        void onGuideFinished();
    }

    /**
     * The current step, from 1 to 3; with any other value, clicks do nothing.
     */
    public int phase = 1;
    public View phase1View = null, phase2View = null, phase3View = null;
    public UserGuideHost guideListener = null;

    @Override
    public void onAttach(final Context context)
    {
        super.onAttach(context);

        try {
            // The host must implement UserGuideHost; otherwise attaching throws a
            // ClassCastException naming the activity.
            guideListener = (UserGuideHost) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement IUserGuideInterface");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        guideListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Retaining the fragment keeps phase across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_user_guide, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        phase1View = view.findViewById(R.id.phase_1);
        phase2View = view.findViewById(R.id.phase_2);
        phase3View = view.findViewById(R.id.phase_3);

        FrameLayout wholeView = view.findViewById(R.id.whole);
        wholeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each tap advances one step and shows only that step's layer. Every tap in phase
                // 3 calls onGuideFinished again, and the phase stays at 3.
                switch (phase) {
                    case 3:
                        guideListener.onGuideFinished();
                    break;
                    case 2:
                        phase = 3;
                        phase1View.setVisibility(View.GONE);
                        phase2View.setVisibility(View.GONE);
                        phase3View.setVisibility(View.VISIBLE);
                    break;
                    case 1:
                        phase = 2;
                        phase1View.setVisibility(View.GONE);
                        phase2View.setVisibility(View.VISIBLE);
                        phase3View.setVisibility(View.GONE);
                    break;
                }
            }
        });

        // The views show only the layer of the current phase.
        phase1View.setVisibility(phase == 1 ? View.VISIBLE : View.GONE);
        phase2View.setVisibility(phase == 2 ? View.VISIBLE : View.GONE);
        phase3View.setVisibility(phase == 3 ? View.VISIBLE : View.GONE);
    }
}
