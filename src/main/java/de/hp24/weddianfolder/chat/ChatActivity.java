/*
 * Shows one chat room stored in Firebase under "messaging". Once a signed-in user and a folder id
 * are known, it opens the room named by the "chatId" extra. If there is no such extra but a
 * service provider extra is present, it looks up that provider's room for the folder and creates
 * the room if none exists. startWithChatRoomId sets up everything for a room: the presence entry,
 * the message adapter, the live room-status listener, the send button, and the profile load that
 * enables the input. Sending pushes a message plus an incoming entry under the same push key.
 * Leaving an empty provider chat offers a team request instead.
 */
package de.hp24.weddianfolder.chat;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.OnDisconnect;
import com.google.firebase.database.ValueEventListener;

import de.teldalia.hp24.R;
import de.hp24.account.BaseWeddianFolderActivity;
import de.hp24.serviceprovider.ParcelableServiceProvider;
import de.hp24.serviceprovider.SearchServiceProviderActivity;
import de.hp24.serviceprovider.bookmark.InquiryBookmarkValueListener;
import de.hp24.serviceprovider.provider.ServiceProviderContracts;
import de.hp24.signin.WeddianUserData;
import de.hp24.signin.WeddianUserDataUtils;
import de.hp24.utils.Analytics;
import de.hp24.utils.FinishActivityOnErrorValueListener;
import de.hp24.utils.IgnoreOnCancelledListener;

import java.util.HashMap;
import java.util.Map;

import org.springframework.util.StringUtils;

public class ChatActivity extends BaseWeddianFolderActivity {
    private String userId;
    private DatabaseReference rootMessagingRef;
    private DatabaseReference chatRef;
    private DatabaseReference chatMessagesRef;
    private DatabaseReference deliveryStatusRef;
    private UserProfile userProfile;

    private EditText messageInput;

    private MenuItem notificationsItem;
    /**
     * Starts true but is overwritten by the stored room setting as soon as the status listener
     * fires.
     */
    private boolean notifications = true;
    private RecyclerView recyclerView;
    /**
     * Server-side hook that removes the online flag if the connection drops; cancelled in onStop.
     */
    private OnDisconnect onDisconnect;
    private DatabaseReference onlineStatus;
    private String chatRoomId;
    private ChatMessageAdapter chatMessageAdapter;
    /**
     * Set in startWithUser before any room opens, since sendMessage writes to it.
     */
    private DatabaseReference incomingRef;
    /**
     * Set either from the intent extra or from the room status when the room's type is
     * "serviceProvider"; it switches on the inquiry, analytics and back-press behaviour.
     */
    private ParcelableServiceProvider serviceProvider;
    private ValueEventListener chatStatusListener;
    /**
     * Assigned only on the service-provider path; otherwise the adapter receives null.
     */
    private View emptyState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chat_activity);

        setupToolbar(null, null);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Tapping the toolbar opens the provider's details, but only in a provider room.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceProvider != null) {
                    startActivity(new Intent("de.teldalia.hp24.ACTION_VIEW_SERVICE_PROVIDER",
                            ServiceProviderContracts.createUri(serviceProvider.getId()),
                            ChatActivity.this,
                            SearchServiceProviderActivity.class));
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // All later chat references are children of this node.
        rootMessagingRef = FirebaseDatabase.getInstance().getReference("messaging");

    }

    @Override
    protected void onStartWithWeddianFolderId(String weddianFolderId) {
        super.onStartWithWeddianFolderId(weddianFolderId);

        // Without a signed-in Firebase user the screen shows a toast and closes, because every
        // path below needs the user's uid.
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser == null) {
            Toast.makeText(this, "Bitte Weddian Account anlegen", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            userId = currentUser.getUid();
            startWithUser();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears all notifications posted by the app whenever the chat comes into view.
        notificationManager.cancelAll();
    }

    private void startWithUser() {
        // This local shadows the field; the field is set only in startWithChatRoomId.
        String chatRoomId = getIntent().getStringExtra("chatId");
        incomingRef = rootMessagingRef.child("incoming");
        if (!TextUtils.isEmpty(chatRoomId)) {
            startWithChatRoomId(chatRoomId);
        } else {
            handleNonExistingChatRoom();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Presence is dropped right away on stop rather than waiting for a disconnect, and the
        // server hook is cancelled because it is no longer needed.
        if (onDisconnect != null) {
            onDisconnect.cancel();
        }
        if (onlineStatus != null) {
            onlineStatus.removeValue();
        }
    }

    private void startWithChatRoomId(String chatRoomId) {
        // This must be set before initChatMessagesList, which passes the field to the adapter.
        this.chatRoomId = chatRoomId;
        initOnlineStatus(chatRoomId);
        // This detaches any listener left from an earlier room, so only one status listener is
        // ever attached.
        if (chatRef != null && chatStatusListener != null) {
            chatRef.removeEventListener(chatStatusListener);
        }
        chatRef = rootMessagingRef.child("chatRooms").child(chatRoomId);
        chatMessagesRef = rootMessagingRef.child("messages").child(chatRoomId);
        // Delivery status is one shared node, not one per room.
        deliveryStatusRef = rootMessagingRef.child("deliveryStatus");
        initChatMessagesList();

        chatStatusListener = new IgnoreOnCancelledListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing room node, because it was deleted or never created, closes the screen.
                if (dataSnapshot.exists()) {
                    String type = dataSnapshot.child("type").getValue(String.class);
                    String label = dataSnapshot.child("label").getValue(String.class);
                    String desc = dataSnapshot.child("desc").getValue(String.class);
                    updateTitle(label, desc);

                    if ("serviceProvider".equals(type)) {
                        serviceProvider = new ParcelableServiceProvider(
                                dataSnapshot.child("serviceProviderId").getValue(String.class),
                                label,
                                null,
                                desc);

                    }

                    DataSnapshot myConfig = dataSnapshot.child("users").child(userId);
                    // Only a stored true counts; a missing or non-true value turns notifications
                    // off.
                    notifications = Boolean.TRUE.equals(myConfig.child("notifications").getValue(Boolean.class));
                    updateNotificationsIcon();
                    // The listener stays attached, so this analytics event fires on every change
                    // to the room node, not just once.
                    Analytics.with(ChatActivity.this).sendChatroom(label);
                } else {
                    finishNonExistingChatRoom();
                }
            }
        };
        chatRef.addValueEventListener(chatStatusListener);
        messageInput = (EditText) findViewById(R.id.message);
        // Input stays disabled until initUserProfile has filled userProfile, which sendMessage
        // uses as the sender.
        messageInput.setEnabled(false);
        findViewById(R.id.sendButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        initUserProfile();
    }


    private void initOnlineStatus(String chatRoomId) {
        // Presence is written under the user's id and records which room is open; only its
        // "online" child is removed on disconnect.
        DatabaseReference presenceRef = rootMessagingRef.child("onlineStatus").child(userId);
        presenceRef.setValue(new Presence(chatRoomId));
        onlineStatus = presenceRef.child("online");
        onDisconnect = onlineStatus.onDisconnect();
        onDisconnect.removeValue();
    }

    private void initUserProfile() {
        FirebaseDatabase.getInstance()
                .getReference("users")
                .child(userId)
                .addListenerForSingleValueEvent(new FinishActivityOnErrorValueListener(this) {
                    @Override
                    public void onExistingDataChange(DataSnapshot dataSnapshot) {
                        WeddianUserData userData = dataSnapshot.getValue(WeddianUserData.class);
                        userProfile = new UserProfile();
                        userProfile.setId(userId);
                        // The label built from the user data is trimmed before being used as the
                        // sender name.
                        userProfile.setName(WeddianUserDataUtils.createUserLabel(userData).trim());
                        userProfile.setProfileImage(userData.getPhotoUrl());
                        messageInput.setEnabled(true);
                    }

                });
    }

    private void handleNonExistingChatRoom() {
        // Reached only when no "chatId" extra was given.
        serviceProvider = getIntent().getParcelableExtra("serviceProvider");
        if (serviceProvider != null) {
            emptyState = findViewById(R.id.emptyStateServiceProvider);
            lookupChatRoomForServiceProvider(serviceProvider);
        } else {
            finishNonExistingChatRoom();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving a provider chat that has no messages yet asks the question instead; the dialog's
        // buttons decide whether the screen closes.
        if (serviceProvider != null && chatMessageAdapter != null && chatMessageAdapter.getItemCount() == 0) {
            showQuestion();
        } else {
            super.onBackPressed();
        }
    }

    private void showQuestion() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Wir helfen bei deiner Planung");
        builder.setMessage("Das Weddian Team sucht für dich die besten Dienstleister in deiner Nähe.\n\nMöchtest du ein paar Angebote von uns erhalten?");
        builder.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendWeddianTeamRequest();
            }
        });
        builder.setNegativeButton("Nein, danke", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * The request records the folder, the user, the type "serviceProvider" and the provider's
     * category. onComplete fires on failure too, so the toast and finish happen either way.
     */
    private void sendWeddianTeamRequest() {
        TeamRequest teamRequest = new TeamRequest(weddianFolderId, userId, "serviceProviderRequest");
        teamRequest.setServiceProviderCategory(serviceProvider.getCategory());
        rootMessagingRef.child("teamRequest").push()
                .setValue(teamRequest)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Toast.makeText(ChatActivity.this, "OK. Wir legen sofort los und schicken dir eine Benachrichtigung mit Angeboten", Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
    }


    private void finishNonExistingChatRoom() {
        Toast.makeText(this, "Chatroom existiert nicht", Toast.LENGTH_SHORT).show();
        finish();
    }

    private void lookupChatRoomForServiceProvider(final ParcelableServiceProvider serviceProvider) {
        // The path weddianFolder/<folder>/<provider>/<user> maps to the room id, so each user gets
        // at most one looked-up room per provider and folder.
        rootMessagingRef.child("weddianFolder")
                .child(weddianFolderId)
                .child(serviceProvider.getId())
                .child(userId)
                .addListenerForSingleValueEvent(new IgnoreOnCancelledListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            ServiceProviderChatRoom serviceProviderChatRoom = dataSnapshot.getValue(ServiceProviderChatRoom.class);
                            // An existing mapping is reused, so repeated inquiries reopen the same
                            // room.
                            startWithChatRoomId(serviceProviderChatRoom.getChatRoomId());
                        } else {
                            initNewChatRoomForServiceProvider(serviceProvider);
                        }
                    }
                });
    }

    /**
     * A new room needs three writes: the room itself under chatRooms, the user's list entry under
     * chatUsers, and the folder mapping used by the lookup above. None of them is awaited before
     * the room is opened.
     */
    private void initNewChatRoomForServiceProvider(ParcelableServiceProvider serviceProvider) {
        Analytics.with(this).sendServiceProviderAction("serviceProvider", "showInquiry", serviceProvider);

        ChatRoom chatRoom = new ChatRoom();
        chatRoom.setLabel(serviceProvider.getName());
        chatRoom.setDesc(serviceProvider.getCategory());
        chatRoom.setWeddianFolderId(weddianFolderId);
        chatRoom.setType("serviceProvider");
        chatRoom.setServiceProviderId(serviceProvider.getId());
        Map<String, ChatUser> users = new HashMap<>();
        chatRoom.setUsers(users);
        // The inquiring user is ADMIN; the provider joins as USER under its provider id.
        users.put(userId, new ChatUser("ADMIN", "user"));
        users.put(serviceProvider.getId(), new ChatUser("USER", "serviceProvider"));

        DatabaseReference newChatRoomRef = rootMessagingRef.child("chatRooms").push();
        newChatRoomRef.setValue(chatRoom);

        ChatList chatList = new ChatList();
        chatList.setLabel(chatRoom.getLabel());
        chatList.setDesc(chatRoom.getDesc());
        // The negated time makes ascending order list newest first. For example, rooms created at
        // 1000 and 2000 store -1000 and -2000, and -2000 sorts first.
        chatList.setLastMessage(-1 * System.currentTimeMillis());
        rootMessagingRef.child("chatUsers").child(userId).child(newChatRoomRef.getKey()).setValue(chatList);
        rootMessagingRef.child("weddianFolder")
                .child(weddianFolderId)
                .child(serviceProvider.getId())
                .child(userId)
                .setValue(new ServiceProviderChatRoom(newChatRoomRef.getKey()));
        startWithChatRoomId(newChatRoomRef.getKey());
    }

    private void updateNotificationsIcon() {
        if (notificationsItem != null) {
            notificationsItem.setIcon(notifications ? R.drawable.ic_notifications_active_white_24dp : R.drawable.ic_notifications_off_white_24dp);
        }
    }

    private void initChatMessagesList() {
        // The old adapter is cleaned up first, so it stops listening before being replaced.
        if (chatMessageAdapter != null) {
            chatMessageAdapter.cleanup();
        }
        chatMessageAdapter = new ChatMessageAdapter(
                chatMessagesRef.orderByChild("date").limitToLast(1000),
                deliveryStatusRef,
                recyclerView,
                userId,
                chatRoomId,
                emptyState);
        recyclerView.setAdapter(chatMessageAdapter);
    }

    private void sendMessage() {
        String messageText = messageInput.getText().toString().trim();
        // Text is trimmed first, so input made only of whitespace sends nothing.
        if (StringUtils.hasText(messageText)) {
            if (serviceProvider != null) {
                // In a provider room, the first message sent while the list is empty counts as the
                // inquiry and is also saved to the bookmark.
                String action = chatMessageAdapter.getItemCount() == 0 ? "sendInquiry" : "sendMessage";
                Analytics.with(this).sendServiceProviderAction("serviceProvider", action, serviceProvider);
                if (chatMessageAdapter.getItemCount() == 0) {
                    saveInquiry(messageText);
                }
            }
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setFrom(userProfile);
            Message message = new Message();
            message.setText(messageText);
            chatMessage.setMessage(message);
            // The push key of the message is reused as the key of its incoming entry, which links
            // the two records.
            DatabaseReference newMessageRef = chatMessagesRef.push();
            newMessageRef.setValue(chatMessage);

            IncomingMessage incomingMessage = new IncomingMessage();
            incomingMessage.setFrom(userId);
            incomingMessage.setTo(chatRoomId);
            incomingRef.child(newMessageRef.getKey()).setValue(incomingMessage);
            // The input is cleared once the writes are issued, without waiting for them to
            // complete.
            messageInput.setText(null);
        }
    }

    private void saveInquiry(String inquiry) {
        // The bookmark node for this folder and provider is read once, and the listener receives
        // the inquiry text.
        DatabaseReference bookmarkRef = FirebaseDatabase.getInstance()
                .getReferenceFromUrl("https://wedding-db.example/userServiceProvider")
                .child(weddianFolderId)
                .child(serviceProvider.getId());
        bookmarkRef.addListenerForSingleValueEvent(new InquiryBookmarkValueListener(serviceProvider, inquiry));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat_menu, menu);
        // The item is kept so later status updates can change its icon; it is updated now in case
        // the status arrived before the menu.
        notificationsItem = menu.findItem(R.id.action_notifications);
        updateNotificationsIcon();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_notifications) {
            toggleNotification();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void toggleNotification() {
        // Toggling does nothing until a room has been opened.
        if (chatRef == null) {
            return;
        }
        // The flag is flipped locally and then written; the status listener later reads the stored
        // value back.
        notifications = !notifications;
        chatRef.child("users").child(userId).child("notifications").setValue(notifications);
        if (notifications) {
            Toast.makeText(this, "Benachrichtigungen aktiviert", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Benachrichtigungen deaktiviert", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The adapter and the status listener are released here; presence is already handled in
        // onStop.
        if (chatMessageAdapter != null) {
            chatMessageAdapter.cleanup();
        }
        if (chatRef != null && chatStatusListener != null) {
            chatRef.removeEventListener(chatStatusListener);
        }
    }

}
