#!/usr/bin/env python3
"""Stand-in for the payment back end (the SaaS bridge) and the webhook receiver, for trying the
app here: the real servers can't be had. Python 3 standard library only, on 127.0.0.1.

  python3 stubs/bridge_server.py PORT API_KEY [REQUESTS_JSON]

REQUESTS_JSON is a JSON array of open payment requests (default: payment-requests.json beside
this file). Calls it serves, as SaasApiClient makes them:
  POST /api/v1/devices/register               X-Api-Key checked; issues a device token
  POST /api/v1/devices/heartbeat              Bearer token checked
  POST /api/v1/payments                       Bearer; stored by idempotency_key, a repeat is 409
  GET  /api/v1/payment-requests               Bearer; the open requests as {"data": [...]}
  POST /api/v1/payment-requests/{id}/confirm  Bearer; paid ones leave the list, unknown id is 404
  POST anything else                          taken as the webhook and stored
Each call is printed.
"""
import json
import os
import re
import secrets
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

lock = threading.Lock()
tokens = {}        # token -> device_uid
payments = {}      # idempotency_key -> payment
webhooks = []      # bodies posted to other paths
requests = []      # open payment requests, loaded at start


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, body):
        data = json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)
        print(f"{self.command} {self.path} -> {code} {body}", flush=True)

    def body(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            return json.loads(raw or b"{}")
        except ValueError:
            return None

    def device(self):
        auth = self.headers.get("Authorization", "")
        return tokens.get(auth[len("Bearer "):]) if auth.startswith("Bearer ") else None

    def do_GET(self):
        if self.path != "/api/v1/payment-requests":
            return self.answer(404, {"message": f"No route {self.path}"})
        if self.device() is None:
            return self.answer(401, {"message": "Invalid device token"})
        with lock:
            self.answer(200, {"data": list(requests)})

    def do_POST(self):
        body = self.body()
        if body is None:
            return self.answer(400, {"message": "Body is not JSON"})
        if self.path == "/api/v1/devices/register":
            if self.headers.get("X-Api-Key") != API_KEY:
                return self.answer(401, {"message": "Invalid API key"})
            if not body.get("device_uid"):
                return self.answer(422, {"message": "device_uid is required"})
            token = secrets.token_hex(24)
            with lock:
                tokens[token] = body["device_uid"]
            return self.answer(201, {"token": token, "device_uid": body["device_uid"]})
        device = self.device()
        if self.path.startswith("/api/v1/") and device is None:
            return self.answer(401, {"message": "Invalid device token"})
        if self.path == "/api/v1/devices/heartbeat":
            return self.answer(200, {"message": "Heartbeat received", "device_uid": device})
        if self.path == "/api/v1/payments":
            key = body.get("idempotency_key")
            if not key or not isinstance(body.get("amount"), int):
                return self.answer(422, {"message": "idempotency_key and amount are required"})
            with lock:
                if key in payments:
                    return self.answer(409, {"message": "Payment already received", "idempotency_key": key})
                payments[key] = body
            return self.answer(201, {"message": "Payment stored", "idempotency_key": key})
        confirm = re.fullmatch(r"/api/v1/payment-requests/(\d+)/confirm", self.path)
        if confirm:
            wanted = int(confirm.group(1))
            with lock:
                found = next((r for r in requests if r["id"] == wanted), None)
                if found is None:
                    return self.answer(404, {"message": f"Payment request {wanted} not found"})
                requests.remove(found)
            return self.answer(200, {"message": f"Payment request {found['invoice_number']} confirmed as paid"})
        with lock:
            webhooks.append(body)
        return self.answer(200, {"message": "Webhook received", "count": len(webhooks)})

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    if len(sys.argv) < 3:
        sys.exit(__doc__)
    PORT, API_KEY = int(sys.argv[1]), sys.argv[2]
    path = sys.argv[3] if len(sys.argv) > 3 else os.path.join(os.path.dirname(__file__), "payment-requests.json")
    with open(path) as f:
        requests.extend(json.load(f))
    print(f"bridge stand-in on 127.0.0.1:{PORT}, {len(requests)} open payment requests", flush=True)
    ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
