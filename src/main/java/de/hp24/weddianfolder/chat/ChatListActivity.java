/*
 * Shows the signed-in user's chats as a list read from messaging/chatUsers/<uid> and opens a chat
 * screen when a row is tapped. onCreate sets up the layout, the empty-state view and the list, and
 * refreshes the notification token if a user is signed in. The adapter is built only when the base
 * class reports a folder id through onStartWithWeddianFolderId, so the list stays empty until
 * then. Each rebuild cleans up the previous adapter, and onDestroy cleans up the last one. Taps
 * come back through onListItemSelected, which passes the chat entry's database key to ChatActivity
 * as "chatId".
 */
package de.hp24.weddianfolder.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import de.teldalia.hp24.R;
import de.hp24.account.BaseWeddianFolderActivity;
import de.hp24.notif.NotificationTokenUtils;
import de.hp24.utils.Analytics;
import de.hp24.utils.FirebaseItem;
import de.hp24.utils.list.ListItemSelectedListener;

public class ChatListActivity extends BaseWeddianFolderActivity implements ListItemSelectedListener<FirebaseItem<ChatList>> {

    private RecyclerView recyclerView;
    private ChatListAdapter chatListAdapter;
    private View emptyState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view_with_loader);

        setupToolbar("Nachrichten", null);
        initEmptyState();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setVisibility(View.VISIBLE);
        // The shared layout's progress bar is hidden at once, so nothing shows that loading is
        // under way; rows simply appear as query data arrives.
        findViewById(R.id.progressBar).setVisibility(View.GONE);


        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // With nobody signed in, the token update is skipped.
        if (user != null) {
            NotificationTokenUtils.updateNotificationToken(this, user.getUid());
        }
    }

    private void initEmptyState() {
        emptyState = findViewById(R.id.emptyState);
        ((TextView) findViewById(R.id.emptyStateText)).setText("Noch keine Chats verfügbar.\n\nStarte eine Anfrage beim Dienstleister und hier wirst du die Antwort sehen.");
    }

    @Override
    protected void onStartWithWeddianFolderId(String folderId) {
        super.onStartWithWeddianFolderId(folderId);
        initChatList();
        Analytics.with(this).sendChatlist();
    }

    private void initChatList() {
        String currentUserId = firebaseAuth.getCurrentUser().getUid();

        // The query is keyed by the signed-in user's uid, so only the chat entries stored under
        // that user's own node are listed.
        DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("messaging").child("chatUsers").child(currentUserId);
        // Entries are sorted ascending by the value of each entry's lastMessage child.
        Query chatQuery = userRef.orderByChild("lastMessage");

        // onStartWithWeddianFolderId can run on every start, so the previous adapter's database
        // listener is released before it is replaced. Otherwise the old adapter would keep
        // listening.
        if (chatListAdapter != null) {
            chatListAdapter.cleanup();
        }
        chatListAdapter = new ChatListAdapter(chatQuery, this, emptyState);
        recyclerView.setAdapter(chatListAdapter);
    }

    @Override
    public void onListItemSelected(FirebaseItem<ChatList> selected) {
        Intent intent = new Intent(ChatListActivity.this, ChatActivity.class);
        // The key of the entry under chatUsers/<uid> serves as the chat id.
        intent.putExtra("chatId", selected.getRef().getKey());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If onStartWithWeddianFolderId never ran, chatListAdapter is still null and there is
        // nothing to clean up.
        if (chatListAdapter != null) {
            chatListAdapter.cleanup();
        }
    }
}
