-- Enquete: mostra o titulo, a pergunta e as opcoes; setas escolhem e OK vota.
dofile("objetos.lua")
local valores, grupos = leObjetos(objects)
local opcoes = grupos["opcoes"] or {}
local escolhida = 1
local votada = nil

local function desenha()
    local largura, altura = canvas:attrSize()
    canvas:attrColor("black")
    canvas:drawRect("fill", 0, 0, largura, altura)
    canvas:attrColor(valores["cor"] or "white")
    canvas:attrFont("Tiresias", 20)
    canvas:drawText(10, 10, valores["titulo"] or "")
    canvas:attrFont("Tiresias", 16)
    canvas:drawText(10, 40, valores["pergunta"] or "")
    local y = 70
    for i, opcao in ipairs(opcoes) do
        if opcao.tipo == "opcao" then
            local marca = (i == escolhida) and "> " or "  "
            if votada == i then marca = "* " end
            canvas:drawText(10, y, marca .. opcao.valor)
            y = y + 24
        end
    end
    canvas:flush()
end

function trataEvento(evt)
    if evt.class == "key" and evt.type == "press" then
        if evt.key == "CURSOR_DOWN" and escolhida < #opcoes then
            escolhida = escolhida + 1
        elseif evt.key == "CURSOR_UP" and escolhida > 1 then
            escolhida = escolhida - 1
        elseif evt.key == "ENTER" then
            votada = escolhida
        end
        desenha()
    elseif evt.class == "ncl" and evt.type == "presentation" and evt.action == "start" then
        desenha()
    end
end

event.register(trataEvento)
