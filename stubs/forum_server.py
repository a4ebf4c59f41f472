#!/usr/bin/env python3
"""Stand-in for the forum server that the app's ForumStore talks to: a small JSON-over-HTTP server.

Every answer is computed from the seed data file (users, topics, replies, messages, conversations)
and from what the server has been told since it started (new accounts, open sessions). Each call is
POST /<method> with a JSON body; the answer is {"success": bool, "message": str, "data": ...}.

    python3 stubs/forum_server.py [--port 8080] [--data stubs/forum_data.json]

With --port 0 it takes a free port. It prints "PORT <n>" once it listens.
"""
import argparse, json, os, secrets, threading, time
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer


def millis(iso):
    return int(datetime.fromisoformat(iso.replace("Z", "+00:00")).timestamp() * 1000)


class Forum:
    def __init__(self, data):
        self.data = data
        self.sessions = {}  # token -> user id, or None for a guest
        self.last_sign_in = {}
        self.lock = threading.Lock()

    def ok(self, data=None):
        return {"success": True, "data": data}

    def fail(self, message):
        return {"success": False, "message": message}

    def card(self, user):
        card = {"userId": user["id"], "userName": user["name"]}
        if user.get("avatarUrl"):
            card["avatarUrl"] = user["avatarUrl"]
        return card

    def user(self, name=None, user_id=None):
        for user in self.data["users"]:
            if (user_id is not None and user["id"] == str(user_id)) or (name is not None and user["name"] == name):
                return user
        return None

    def name(self, user_id):
        return self.user(user_id=user_id)["name"]

    def session_user(self, body):
        user_id = self.sessions.get(body.get("session"))
        return self.user(user_id=user_id) if user_id else None

    def named_user(self, body):
        """The user named by name or id, or the session's user when neither is given."""
        if body.get("userName") is None and body.get("userId") is None:
            return self.session_user(body)
        return self.user(body.get("userName"), body.get("userId"))

    def posts(self, user_id):
        return [t for t in self.data["topics"] if t["author"] == user_id] + \
               [r for r in self.data["replies"] if r["author"] == user_id]

    def online(self, user_id):
        return user_id in self.sessions.values()

    def open_session(self, user_id):
        token = secrets.token_hex(16)
        self.sessions[token] = user_id
        return {"session": token}

    def config(self, body):
        return self.ok(self.data["config"])

    def signIn(self, body):
        user = self.user(name=body.get("userName"))
        if user is None or user["password"] != body.get("password"):
            return self.fail("Wrong user name or password")
        self.last_sign_in[user["id"]] = int(time.time() * 1000)
        return self.ok(self.open_session(user["id"]))

    def guest(self, body):
        return self.ok(self.open_session(None))

    def signUp(self, body):
        name, password = (body.get("userName") or "").strip(), body.get("password") or ""
        if self.data["config"].get("signUpEnabled") != "1":
            return self.fail("Sign-up is closed")
        if not name or not password:
            return self.fail("A user name and a password are needed")
        if any(u["name"].lower() == name.lower() for u in self.data["users"]):
            return self.fail("The user name %s is taken" % name)
        user_id = str(max(int(u["id"]) for u in self.data["users"]) + 1)
        self.data["users"].append({"id": user_id, "name": name, "password": password,
                                   "registered": datetime.utcnow().isoformat() + "Z"})
        return self.ok()

    def signOut(self, body):
        return self.ok() if self.sessions.pop(body.get("session"), False) is not False else self.fail("No such session")

    def currentUser(self, body):
        user = self.session_user(body)
        if user is None:
            return self.fail("Not signed in")
        return self.ok(self.card(user))

    def profile(self, body):
        user = self.named_user(body)
        if user is None:
            return self.fail("Unknown user")
        posts = self.posts(user["id"])
        activity = [millis(p["date"]) for p in posts] + [self.last_sign_in.get(user["id"], 0)]
        profile = {"displayName": user.get("displayName", user["name"]),
                   "online": self.online(user["id"]),
                   "registerDate": millis(user["registered"]),
                   "postCount": len(posts),
                   "followingCount": len(user.get("following", [])),
                   "followerCount": sum(user["id"] in u.get("following", []) for u in self.data["users"]),
                   "customFields": user.get("customFields", [])}
        if max(activity) > 0:
            profile["lastActivity"] = max(activity)
        if user.get("avatarUrl"):
            profile["avatarUrl"] = user["avatarUrl"]
        return self.ok(profile)

    def statistics(self, body):
        if body.get("session") not in self.sessions:
            return self.fail("The session has expired")
        topics, replies = self.data["topics"], self.data["replies"]
        members = {u for u in self.sessions.values() if u is not None}
        guests = sum(1 for u in self.sessions.values() if u is None)
        return self.ok({"totalThreads": len(topics), "totalPosts": len(topics) + len(replies),
                        "totalMembers": len(self.data["users"]),
                        "activeMembers": len({p["author"] for p in topics + replies}),
                        "totalOnline": len(members) + guests, "guestOnline": guests})

    def topic_rows(self, topics):
        topics = sorted(topics, key=lambda t: millis(t["date"]), reverse=True)
        return self.ok([{"title": t["title"], "author": self.name(t["author"])} for t in topics])

    def topics(self, body):
        user = self.named_user(body)
        if user is None:
            return self.fail("Unknown user")
        if body.get("mode") == "RepliedBy":
            ids = {r["topic"] for r in self.data["replies"] if r["author"] == user["id"]}
            return self.topic_rows([t for t in self.data["topics"] if t["id"] in ids])
        return self.topic_rows([t for t in self.data["topics"] if t["author"] == user["id"]])

    def search(self, body):
        query = (body.get("query") or "").lower()
        return self.topic_rows([t for t in self.data["topics"]
                                if query in t["title"].lower() or query in t["text"].lower()])

    def messages(self, body):
        user = self.session_user(body)
        if user is None:
            return self.fail("Sign in to read your messages")
        mine = sorted((m for m in self.data["messages"] if m["to"] == user["id"]),
                      key=lambda m: millis(m["date"]), reverse=True)
        return self.ok([{"subject": m["subject"], "sender": self.name(m["from"])} for m in mine])

    def conversations(self, body):
        user = self.session_user(body)
        if user is None:
            return self.fail("Sign in to read your conversations")
        return self.ok([{"title": c["title"],
                         "participants": ", ".join(self.name(p) for p in c["participants"] if p != user["id"])}
                        for c in self.data["conversations"] if user["id"] in c["participants"]])

    def people(self, body):
        return self.ok([dict(self.card(u), online=self.online(u["id"])) for u in self.data["users"]])


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "forum_data.json"))
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as f:
        forum = Forum(json.load(f))
    methods = {"config", "signIn", "guest", "signUp", "signOut", "currentUser", "profile", "statistics",
               "topics", "search", "messages", "conversations", "people"}

    class Handler(BaseHTTPRequestHandler):
        def do_POST(self):
            method = self.path.strip("/")
            length = int(self.headers.get("Content-Length") or 0)
            body = json.loads(self.rfile.read(length) or b"{}")
            if method not in methods:
                status, answer = 404, forum.fail("No such method: " + method)
            else:
                with forum.lock:
                    status, answer = 200, getattr(forum, method)(body)
            out = json.dumps(answer).encode("utf-8")
            self.send_response(status)
            self.send_header("Content-Type", "application/json; charset=utf-8")
            self.send_header("Content-Length", str(len(out)))
            self.end_headers()
            self.wfile.write(out)

        def log_message(self, format, *args):
            pass

    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("PORT %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
