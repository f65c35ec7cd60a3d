-- Stand-in for the app's XMPP server: prosody on loopback, plain SASL without TLS, no in-band registration.
-- Runtime files live under /tmp/koudai-xmpp (made by start.sh); accounts are created by the stand-in backend.
local run = "/tmp/koudai-xmpp"
data_path = run .. "/data"
pidfile = run .. "/prosody.pid"
certificates = run .. "/certs"
run_as_root = true
log = { info = run .. "/prosody.log"; error = run .. "/prosody.err" }

interfaces = { "127.0.0.1" }
c2s_ports = { 8652, 5222 }
s2s_ports = { }
admin_socket = run .. "/admin.sock"

modules_enabled = {
	"disco"; "roster"; "saslauth"; "presence"; "message"; "iq"; "offline"; "ping"; "time"; "version"; "admin_shell";
}
modules_disabled = { "s2s"; "tls"; "posix" }

authentication = "internal_plain"
-- the app signs in with SASL PLAIN (no TLS on loopback)
disable_sasl_mechanisms = { "SCRAM-SHA-1"; "DIGEST-MD5" }
allow_registration = false
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
insecure_domains = { }
limits = { }

VirtualHost "chat.example"
VirtualHost "im.chat-host.example"
