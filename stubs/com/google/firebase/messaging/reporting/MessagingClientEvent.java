// Stand-in for Firebase Cloud Messaging (reporting.MessagingClientEvent): a delivery-metrics event.
package com.google.firebase.messaging.reporting;

public class MessagingClientEvent {
}
