/*
 * Main screen of a font toolkit. It builds its view binding by hand, gives each tool card its own
 * click listener, and opens a file picker whose result goes to FontPickedCallback. Fonts picked
 * here or passed in from another app are routed by openTool either to a tool activity or to
 * in-place OTF-to-TTF conversion. Shared state ties the steps together: pickFile stores
 * requestCode before launching, and onCreate creates updateChecker, which onResume and the About
 * dialog then use. The rating, delete and About screens are built as dialogs.
 */
package com.valrarel.zfonttool.UI;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.documentfile.provider.DocumentFile;
import androidx.viewbinding.ViewBindings;

import adapters.ProjectListAdapter;

import binding.ActivityMainBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrarel.fonttools.R;

import converter.FontConverter;

import databinding.ContentMainBinding;

import dialog.StyledDialog;

import listeners.AppBarOffsetListener;
import listeners.ChangeColorClickListener;
import listeners.ConversionListener;
import listeners.DeleteProjectClickListener;
import listeners.DeveloperClickListener;
import listeners.DeveloperNameClickListener;
import listeners.EmojiClickListener;
import listeners.FabClickListener;
import listeners.FontPickedCallback;
import listeners.MergeFontClickListener;
import listeners.NoThanksClickListener;
import listeners.OtfToTtfClickListener;
import listeners.RateClickListener;
import listeners.RemoveWordsClickListener;
import listeners.ZFontClickListener;

import markdown.MarkdownRenderer;

import model.Project;

import navigation.ActivityStarter;

import storage.StorageHelper;

import update.UpdateChecker;

import util.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    /**
     * Set by pickFile just before the picker launches, so it records which request the current
     * pick belongs to; on API 30 and later it does not change the intent.
     */
    public int requestCode;
    public ActivityMainBinding binding;
    public UpdateChecker updateChecker;
    public ActivityResultLauncher<Intent> filePickerLauncher;

    /**
     * registerForActivityResult must run before the activity reaches STARTED, so the launcher is
     * created at construction; results from either picker intent built in pickFile arrive at
     * FontPickedCallback.
     */
    public MainActivity() {
        filePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new FontPickedCallback(this));
    }

    /**
     * Shows a red confirmation dialog for one project or all of them. pos must be a valid index
     * into list, whose name goes into the message, or Integer.MIN_VALUE; any other out-of-range
     * value makes list.get throw. Only the positive button gets a listener here,
     * DeleteProjectClickListener, and it receives the same pos, list, adapter and dialog.
     */
    public final void showDeleteDialog(List<Project> list, int pos, ProjectListAdapter listener, StyledDialog dialog) {
        StyledDialog.Builder builder = new StyledDialog.Builder(this);
        builder.setIcon(R.drawable.ic_delete);
        builder.setCancelable(true);
        builder.setColor(Color.RED);
        builder.title = getString(R.string.important);

        // Integer.MIN_VALUE stands for all projects
        if (pos != Integer.MIN_VALUE) {
            builder.message = getString(R.string.confirm_delete_project, list.get(pos).name);
        } else {
            builder.message = getString(R.string.confirm_delete_all_projects);
        }

        builder.positiveText = AppUtils.colorText(getString(R.string.yes), Color.RED);
        builder.negativeText = AppUtils.colorText(getString(R.string.no), Color.RED);
        builder.positiveListener = new DeleteProjectClickListener(this, pos, list, listener, dialog);
        builder.show();
    }

    public final void pickFile(int requestCode) {
        this.requestCode = requestCode;
        Intent intent;
        if (Build.VERSION.SDK_INT >= 30) {
            intent = new Intent("android.intent.action.GET_CONTENT");
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType("font/*");
        } else {
            String[] extensions = {".ttf", ".otf"};
            if (requestCode == 13) {
                extensions = new String[]{".otf"};
            } else if (requestCode == 14) {
                extensions = new String[]{".ttf", ".ttx"};
            }

            // The extras ask for a single file, no directory creation and picker mode 0.
            intent = new Intent(this, FilePickerActivity.class)
                    .putExtra("android.intent.extra.ALLOW_MULTIPLE", false)
                    .putExtra("nononsense.intent.ALLOW_CREATE_DIR", false)
                    .putExtra("nononsense.intent.MODE", 0)
                    .putExtra("extensions", extensions);
        }

        filePickerLauncher.launch(intent, null);
    }

    /**
     * path may be a content Uri or a file-system path string, which is wrapped with Uri.fromFile;
     * any other type leaves uri null. A null cls means conversion here, and any other class opens
     * that activity with the Uri as its data.
     */
    public final void openTool(Object path, Class<?> cls) {
        Uri uri = null;
        if (path instanceof Uri) {
            uri = (Uri) path;
        } else if (path instanceof String) {
            uri = Uri.fromFile(new File((String) path));
        }

        if (cls == null) {
            // The Uri is resolved to a DocumentFile through StorageHelper, and ConversionListener
            // is set as the converter's listener before convert starts.
            DocumentFile file = new StorageHelper(this).getDocumentFile(uri);
            FontConverter converter = new FontConverter(this);
            converter.listener = new ConversionListener(this);
            converter.convert(file);
            return;
        }

        ActivityStarter.start(this, new Intent(this, cls)
                .setData(uri));
    }

    /**
     * super.onBackPressed is not called, so back only shows the rating prompt; leaving the screen
     * is left to RateClickListener or NoThanksClickListener.
     */
    @Override
    public void onBackPressed() {
        StyledDialog.Builder builder = new StyledDialog.Builder(this);
        builder.setTitle(R.string.rate_my_app_title);
        builder.setCancelable(true);
        builder.setIcon(R.drawable.ic_star);
        builder.setMessage(R.string.rate_my_app_des);
        builder.setPositiveText(R.string.sure);
        builder.positiveListener = new RateClickListener(this);
        builder.setNegativeText(R.string.no_thanks);
        builder.negativeListener = new NoThanksClickListener(this);
        builder.show();
    }

    // Finds a view of the inflated layout and fails with the resource name when it is missing
    private static <T extends View> T requireChild(View parent, int id) {
        T child = ViewBindings.findChildViewById(parent, id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(parent.getResources().getResourceName(id)));
        }
        return child;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content card views are searched under the content view, and the others under the
        // root. The root is cast to CoordinatorLayout and the content view to NestedScrollView, so
        // the layout must use those types.
        View root = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        AppBarLayout appBar = requireChild(root, R.id.app_bar);
        View contentView = requireChild(root, R.id.content);
        CardView changeColor = requireChild(contentView, R.id.change_color);
        CardView emojiFont = requireChild(contentView, R.id.emoji_font);
        TextView goToDev = requireChild(contentView, R.id.go_to_dev);
        TextView goToZfont = requireChild(contentView, R.id.go_to_zfont);
        ImageView imageColor = requireChild(contentView, R.id.image_color);
        ImageView imageEmoji = requireChild(contentView, R.id.image_emoji);
        ImageView imageMerge = requireChild(contentView, R.id.image_merge);
        ImageView imageOtf = requireChild(contentView, R.id.image_otf);
        ImageView imageRemove = requireChild(contentView, R.id.image_remove);
        CardView mergeFont = requireChild(contentView, R.id.merge_font);
        CardView otfToTtf = requireChild(contentView, R.id.otf_to_ttf);
        CardView removeWords = requireChild(contentView, R.id.remove_words);
        ContentMainBinding content = new ContentMainBinding((NestedScrollView) contentView, changeColor, emojiFont,
                goToDev, goToZfont, imageColor, imageEmoji, imageMerge, imageOtf, imageRemove, mergeFont, otfToTtf,
                removeWords);
        FloatingActionButton fab = requireChild(root, R.id.fab);
        LinearLayout icon = requireChild(root, R.id.icon);
        TextView status = requireChild(root, R.id.status);
        Toolbar toolbar = requireChild(root, R.id.toolbar);
        CollapsingToolbarLayout toolbarLayout = requireChild(root, R.id.toolbar_layout);
        CoordinatorLayout coordinator = (CoordinatorLayout) root;

        binding = new ActivityMainBinding(coordinator, appBar, content, fab, icon, status, toolbar, toolbarLayout);
        setContentView(coordinator);
        setSupportActionBar(binding.toolbar);

        binding.appBar.addOnOffsetChangedListener(new AppBarOffsetListener(this));

        binding.fab.setOnClickListener(new FabClickListener(this, 1));

        binding.content.otfToTtf.setOnClickListener(new OtfToTtfClickListener(this, 1));

        binding.content.goToDev.setOnClickListener(new DeveloperClickListener(this));

        binding.content.goToZfont.setOnClickListener(new ZFontClickListener(this));

        binding.content.changeColor.setOnClickListener(new ChangeColorClickListener(this, 1));

        binding.content.removeWords.setOnClickListener(new RemoveWordsClickListener(this));

        binding.content.emojiFont.setOnClickListener(new EmojiClickListener(this));

        binding.content.mergeFont.setOnClickListener(new MergeFontClickListener(this));

        // updateChecker must exist before onResume, which runs after onCreate and calls
        // check(false).
        updateChecker = new UpdateChecker(this, getString(R.string.update_url));

        // Called before the hand-off below, which can reach ActivityStarter.start through
        // openTool.
        ActivityStarter.prepare(this);

        // A hand-off needs both a non-null action and a PATH extra, which SplashActivity forwards.
        // Actions are compared ignoring case. For example, "change.color.from.zfont" opens
        // ColorChangerActivity with PATH as data, and an unknown action returns after the setup
        // above without opening anything.
        String action = getIntent().getAction();
        if (action != null && getIntent().hasExtra("PATH")) {
            Object obj = getIntent().getExtras().get("PATH");
            Class<?> cls = null;
            if (action.equalsIgnoreCase("OTF2TTF.FROM.ZFONT")) {
                // OTF to TTF runs here without a separate activity
            } else if (action.equalsIgnoreCase("CHANGE.COLOR.FROM.ZFONT")) {
                cls = ColorChangerActivity.class;
            } else if (action.equalsIgnoreCase("EMOJI.EDIT.FROM.ZFONT")) {
                cls = EmojiActivity.class;
            } else if (action.equalsIgnoreCase("REMOVE.WORDS.FROM.ZFONT")) {
                cls = WordRemoverActivity.class;
            } else {
                return;
            }
            openTool(obj, cls);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_about) {
            // Values are appended to the text the layout already holds. The build date is a fixed
            // epoch-millisecond value formatted in the default locale.
            View aboutContent = getLayoutInflater().inflate(R.layout.about_dialog_content, null);

            ((TextView) aboutContent.findViewById(R.id.version)).append("1.2.3");
            ((TextView) aboutContent.findViewById(R.id.name)).append(getString(R.string.app_name));
            ((TextView) aboutContent.findViewById(R.id.date)).append(
                    new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault()).format(
                            new Date(Long.parseLong("1660054938619")))
            );
            // readLine strips line endings, so "\n" is added back to keep the Markdown lines
            // apart. On IOException the changelog view stays as inflated, and the dialog is still
            // shown. The reader is closed either way.
            TextView changelogs = aboutContent.findViewById(R.id.changelogs);
            MarkdownRenderer markwon = MarkdownRenderer.create(this);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(getResources()
                        .openRawResource(R.raw.changelogs)))) {
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
                markwon.setMarkdown(changelogs, stringBuilder.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }

            TextView dev = aboutContent.findViewById(R.id.dev);
            dev.append(getString(R.string.developer_name));
            dev.setOnClickListener(new DeveloperNameClickListener(this));

            // OK only closes the dialog. The check-update button calls check(true), while onResume
            // calls check(false).
            new AlertDialog.Builder(this)
                    .setView(aboutContent)
                    .setPositiveButton(getString(R.string.ok),
                            (dialog, which) -> {
                            })
                    .setNegativeButton(R.string.check_update,
                            (dialog, which) -> updateChecker.check(true))
                    .show();

            return true;
        }

        // Other menu items get the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tries the app-specific profile URI first. When no activity handles it, startActivity throws
     * and the same intent is sent again with the web URL.
     */
    public final void openFacebookProfile() {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        try {
            intent.setData(Uri.parse("fb://profile/100000000000000"));
            startActivity(intent);
        } catch (Exception e) {
            intent.setData(Uri.parse("https://facebook.com/100000000000000"));
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_main supplies the action_about item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including the first one right after onCreate.
        updateChecker.check(false);
    }
}
