// Stand-in for the leanback library's SearchFragment: a search bar with a speech orb above the provider's result rows.
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.SpeechRecognitionCallback;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import osi.neha.com.newmyworldtv.R;

public class SearchFragment extends Fragment {

    public interface SearchResultProvider {
        ObjectAdapter getResultsAdapter();

        boolean onQueryTextChange(String newQuery);

        boolean onQueryTextSubmit(String query);
    }

    private RowsView rowsView;
    private EditText searchText;
    private SearchResultProvider provider;
    private SpeechRecognitionCallback speechCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rowsView = new RowsView(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout searchBar = new LinearLayout(getActivity());
        searchBar.setId(R.id.lb_search_bar);
        searchBar.setOrientation(LinearLayout.HORIZONTAL);

        searchText = new EditText(getActivity());
        searchText.setSingleLine(true);
        searchText.setHint("Buscar");
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (provider != null) {
                    provider.onQueryTextChange(s.toString());
                }
            }
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Enter comes as a down and an up event: submit once, on the down.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        submit();
                    }
                    return true;
                }
                return false;
            }
        });
        searchBar.addView(searchText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        ImageButton speechOrb = new ImageButton(getActivity());
        speechOrb.setId(R.id.lb_search_bar_speech_orb);
        speechOrb.setImageResource(android.R.drawable.ic_btn_speak_now);
        speechOrb.setContentDescription("Buscar por voz");
        speechOrb.setFocusable(true);
        speechOrb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback the orb does nothing; the library's fragment then falls back to
                // its own speech recognizer.
                if (speechCallback != null) {
                    speechCallback.recognizeSpeech();
                }
            }
        });
        searchBar.addView(speechOrb);

        root.addView(searchBar);
        if (rowsView.getParent() != null) {
            ((ViewGroup) rowsView.getParent()).removeView(rowsView);
        }
        root.addView(rowsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    public void setSearchResultProvider(SearchResultProvider provider) {
        this.provider = provider;
        rowsView.setAdapter(provider.getResultsAdapter());
    }

    public void setSpeechRecognitionCallback(SpeechRecognitionCallback callback) {
        speechCallback = callback;
    }

    public Intent getRecognizerIntent() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // The library's intent also asks for partial results and takes its prompt from the search
        // bar's hint, not a fixed text.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Diga lo que busca");
        return intent;
    }

    public void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
        rowsView.setOnItemViewSelectedListener(listener);
    }

    public void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        rowsView.setOnItemViewClickedListener(listener);
    }

    public void setSearchQuery(Intent data, boolean submit) {
        ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (results == null || results.isEmpty()) {
            return;
        }
        searchText.setText(results.get(0));
        if (submit) {
            submit();
        }
    }

    private void submit() {
        // As the library's search bar: an empty query is not submitted.
        if (provider != null && searchText.getText().length() > 0) {
            provider.onQueryTextSubmit(searchText.getText().toString());
        }
    }
}
