# Stand-in for the backend's QR code images: a user's QRCodeImg and a chat's QrCodeImg name a PNG here,
# a QR code of the user's or chat's id made by Debian's qrencode.
import subprocess

import core
from core import route, state, user


@route('/qrcode', prefix=True)
def qrcode(req):
	"""/qrcode/user/<UserId>.png or /qrcode/chat/<ChatId>.png"""
	parts = req.path.strip('/').split('/')
	kind, name = (parts[1], parts[2]) if len(parts) == 3 else ('', '')
	num = name[:-4] if name.endswith('.png') else ''
	known = user(num) if kind == 'user' else num.isdigit() and kind == 'chat' and int(num) in state.chats
	if not num.isdigit() or not known:
		return core.Response('not found', 'text/plain', 404)
	png = subprocess.run(['qrencode', '-t', 'PNG', '-s', '8', '-m', '2', '-o', '-', num],
		stdout=subprocess.PIPE, check=True).stdout
	return core.Response(png, 'image/png')
